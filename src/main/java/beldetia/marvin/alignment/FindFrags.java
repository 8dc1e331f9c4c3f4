package beldetia.marvin.alignment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * This class helps to eliminate some connecteed subfragments out of an isomorphic mapping.
 */
class FindFrags
{
	final int[][] ctab;
	final int[] mapping;  // Mapping can not be null, but can contain -1 values 
	
	private final List<int[]> fragments = new ArrayList<int[]>();
  private final BitSet visited = new BitSet();
  private final Queue<Integer> todo;
  private boolean wasRun = false;
	
	FindFrags(int[][] ctab, int[] mapping) 
	{
		this.ctab = ctab;
		this.mapping = mapping;
		assert ctab.length == mapping.length;
		todo = new LinkedList<Integer>();
	}
	
	
	private void run()  {
    // Results are computed once. Later changes to mapping or ctab are not seen.
    if (wasRun) {
      return;
    }
    wasRun = true;
    int[] currentFragment = null;
    for (int i=0;i<mapping.length;i++)
    {
      // Entries of -1 are unmapped. They never start or join a fragment.
      if (!visited.get(i) && mapping[i]!=-1)  
      {              // Not yet discovered
        // Atoms are marked when queued, so each one is queued and written only once.
        visited.set(i,true);
        currentFragment = emptyList();
        fragments.add(currentFragment);
        assert todo.isEmpty();
        todo.offer(i);
      }
      // The queue is non-empty only right after seeding, so currentFragment is set whenever it is
      // used.
      while (!todo.isEmpty())
      {
        int current = todo.poll();
        // A fragment array has the full mapping length. It holds mapping values for its own atoms
        // and -1 everywhere else.
        currentFragment[current] = mapping[current];
        for (int ineigh = 0; ineigh < ctab[current].length; ineigh++)
        {
          int neighbor = ctab[current][ineigh];
          if (!visited.get(neighbor) && mapping[neighbor]!=-1) {
            visited.set(neighbor, true);
            todo.offer(neighbor);
          }
        }
      }  

    }
	}

	/**
	 * @return the number of connected fragments.
	 */
	int fragCount() 
	{
    run();
    return fragments.size();
  }
	
	/**
	 * @return List of mappings conforming to connected fragments.
	 * Each fragment is represented by a mapping.
	 */
  List<int[]>  getFragments() 
  {
    run();
    // Returns the internal list, not a copy.
    return fragments;
  }

  /**
   * @return A mapping of the largest connected fragment in the MCS
   */
  MCS.Mapping getLargestMapping()
  {
    run();
    // If no atom is mapped, the result is an all -1 array with size -1.
    int[] largest = emptyList();
    int maxsize = -1;
    for (int[] curr : fragments) {
       int size = 0;
       for (int i=0;i<curr.length;i++) {
         if (curr[i] != -1) {
          size++;
         }
       }
       // Strict > keeps the first of equally large fragments.
       if (size > maxsize) {
         maxsize = size;
         largest = curr;
       }
    }

    assert largest != null;
    return new MCS.Mapping(maxsize,largest);

  }
	
	private int[] emptyList() 
	{
		int[] ret = new int[mapping.length];
		// -1 marks an atom outside the fragment.
		Arrays.fill(ret, -1);
		return ret;
	}
}
