/*
 * Repairs R-group attachment errors reported by a checker result. For each R-group id in the
 * result, it gathers that group's member molecules and passes them, with the molecule and id, to
 * the utility fixer in strict checking mode. The call succeeds only if every group's repair
 * succeeds.
 */
package beldetia.fixers;

import beldetia.checkers.StructureCheckerErrorType;
import beldetia.checkers.result.RgroupCheckerResult;
import beldetia.checkers.result.StructureCheckerResult;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.util.rgmol.RgroupAttachmentChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adds missing attachments to R-group members in unambiguous cases.
 */
@Fixes(StructureCheckerErrorType.RGROUP_ATTACHMENT_ERROR)
@FixerInfo(
        name = "Fix R-group Attachments",
        description = "Adds missing attachments to R-group members in unambiguous cases.",
        actionStringToken = "fixrgroupattachment")
@PublicAPI
public class RgroupAttachmentFixer extends AbstractStructureFixer {

    @Override
    public boolean fix(StructureCheckerResult result) {
        // Only an R-group checker result carries the ids to repair, so any other result is
        // reported as not fixed.
        if (!(result instanceof RgroupCheckerResult)) {
            return false;
        }
        // Starting at true means an empty id list counts as fixed; `&=` still runs every later
        // group after a failure, but any single failure makes the overall result false.
        boolean fixed = true;
        for (int rgId : ((RgroupCheckerResult)result).getRgroupIds()) {
            fixed &= com.beldetia.util.rgmol.RgroupAttachmentFixer.fix(
                    result.getMolecule(),
                    rgId,
                    collectMembers(result.getMolecule(), rgId),
                    RgroupAttachmentChecker.CheckingMode.STRICT,
                    true);
        }
        return fixed;
    }

    /**
     * Returns the group's members in index order, or an empty list when the molecule is not an
     * RgMolecule or has no group with this id.
     */
    private List<Molecule> collectMembers(Molecule mol, int rgId) {
        if (!(mol instanceof RgMolecule)) {
            return Collections.emptyList();
        }
        RgMolecule rgMol = (RgMolecule)mol;
        int rgIndex = rgMol.findRgroupIndex(rgId);
        // A negative index means the id is not present.
        if (rgIndex < 0) {
            return Collections.emptyList();
        }
        List<Molecule> result = new ArrayList<Molecule>();
        int count = rgMol.getRgroupMemberCount(rgIndex);
        for (int i = 0; i < count; i++) {
            result.add(rgMol.getRgroupMember(rgIndex, i));
        }
        return result;
    }
}
