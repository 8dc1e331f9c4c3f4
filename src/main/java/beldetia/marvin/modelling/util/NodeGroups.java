package beldetia.marvin.modelling.util;

import beldetia.marvin.modelling.CleanArgs;
import beldetia.marvin.modelling.debug.DebugPrinter;
import beldetia.marvin.modelling.struc.MoleculeWrapper;

import java.util.BitSet;

/**
 * This class is intended to find equivalence class partitions for grouping equivalent hydrogens.
 *
 */
public class NodeGroups {
	int[] nodeToGroup;
	int groupCount=0;
	int[][] groupToNodes;
	
    /**
     * Inits NodeGroups
     * @param labels
     */
	public NodeGroups(int[] labels) {
		if (CleanArgs.doVerbose()) CleanArgs.verbose("new NodeGroups()",ArrayUtils.sel(labels));

		nodeToGroup=new int[labels.length];
 

		int[] tmp=new int[nodeToGroup.length];
		
		// collect the distinct labels in increasing order
		boolean found=true;
		groupCount=0;
		while (found) {
			found=false;
			int lab=0;
			for (int i=0;i<labels.length;++i) {
				if (!ArrayUtils.contains(tmp, groupCount,labels[i])) {
					if (found) {
						if (lab>labels[i]) lab=labels[i];
					} else {
						lab=labels[i];
						found=true;
					}
				}
			}
			if  (found) {
				tmp[groupCount++]=lab;
			}


		}
			
			
			
			

		
			for (int i=0;i<labels.length;++i) {
				found=false;
				for (int j=0;j<groupCount;++j) {
					if (tmp[j]==labels[i]) {
						found=true;
						nodeToGroup[i]=j;
						break;
					}
				}
				if (!found) {
					throw new UnsupportedOperationException("Internal error in NodeGroups.");
				}
			}
			

		

		for (int i=0;i<groupCount;++i) {
			tmp[i]=0;
		}
		
		for (int i=0;i<nodeToGroup.length;++i) {
			tmp[nodeToGroup[i]]++;
		}

		groupToNodes=new int[groupCount][];
		for (int i=0;i<groupCount;++i) {
			groupToNodes[i]=new int[tmp[i]];
			tmp[i]=0;
		}
		for (int i=0;i<nodeToGroup.length;++i) {
			int g=nodeToGroup[i];
			groupToNodes[g][tmp[g]++]=i;
		}
		
	}
	
    /**
     * You can place one applet with the current groups.
     * @param m
     */
	public void placeApplet(MoleculeWrapper m) {
		placeApplet(m,"EQgroups");
	}

    /**
     * You can use a specific button text instead of "EQgroups".
     * @param m
     * @param btnlabel the label of the applet button.
     */
	public void placeApplet(MoleculeWrapper m,String btnlabel) {
        DebugPrinter debug = CleanArgs.getDebug();
        if (debug==null) return;
		if (m.atomCount!=nodeToGroup.length) {
			debug.println("ERROR! node count mismatch");
			return;
		}
		String[] desc=new String[groupToNodes.length];
		for (int i=0;i<desc.length;++i) desc[i]="group[ "+i+" ]";
		m.placeApplets(btnlabel,ArrayUtils.sel(groupToNodes), desc);
	}
    /**
     * We check if each of the given lists contains whole groups.
     * 
     * @param lists
     * @return
     */
	public boolean closedToLists(int[][] lists) {
		for (int i=0;i<lists.length;++i) {
			if (!closedToList(lists[i])) return false;
		}
		return true;
	}
    
    /**
     * We check if the given list contains whole groups or not.
     * @param list
     * @return
     */
	public boolean closedToList(int[] list) {
		// mark list:
		BitSet b=new BitSet(nodeToGroup.length);
		for (int i=0;i<list.length;++i) {
			b.set(list[i]);
		}
		
		for (int i=0;i<list.length;++i) {
			if (!b.get(list[i])) {
				continue;
			}
			
			// get group of node:
			int igroup=nodeToGroup[list[i]];
			// check all in group:
			for (int j=0;j<groupToNodes[igroup].length;++j) {
				int n=groupToNodes[igroup][j];
				if (!b.get(n)) return false;
				// clean found items:
				b.clear(n);
			}
		}
		return true;
	}
    
    /**
     * We check if all the nodes belonging to the given group are in the list.
     * @param group
     * @param list
     * @return
     */
	public boolean closedToList(int group,int[] list) {
		// mark list:
		BitSet b=new BitSet(nodeToGroup.length);
		for (int i=0;i<list.length;++i) {
			b.set(list[i]);
		}
		for (int j=0;j<groupToNodes[group].length;++j) {
			int n=groupToNodes[group][j];
			if (!b.get(n)) return false;
		}
		return true;
	}

    /**
     * Returns number of equivalence classes/groups.
     * @return
     */
	public int getGroupCount() {
		return groupToNodes.length;
	}
    
    /**
     * The atoms of a group.
     * @param group
     * @return
     */
	public int[] getGroup(int group) {
		return groupToNodes[group];
	}
    
    /**
     * Returns the group that the atom belongs to.
     * @param atom
     * @return
     */
	public int getGroupForAtom(int atom) {
		return nodeToGroup[atom];
	}
}
