/*
 * Decides whether a target's statistical descriptors can pass the screen for a query, so that only
 * candidates meeting every enabled condition go on. accept first checks the query against the
 * target in the BROAD translation direction. Only for full-structure searches does it also check
 * the target against the query in the NARROW direction. Each direction runs acyclic, cyclic and
 * total conditions in that order and stops at the first failure. The four flags set at
 * construction choose which condition groups run, and whether total checks use stored totals or
 * sums of the acyclic and cyclic parts.
 */
package beldetia.sss.screen.statcheck;

import beldetia.sss.screen.MarkushScreenSearchType;
import beldetia.sss.screen.statcheck.StatOptions.HomologyTranslationDirection;
import beldetia.sss.search.options.HomologyTranslationOption;

import java.lang.System.Logger.Level;

/**
 * Screen check conditions for candidate molecules
 */
public class StatComparator<T extends StatStorage<T,C>, C extends StatComponentStorage<C>> {

    private static final System.Logger LOG = System.getLogger(StatComparator.class.getName());
    private static final Level LOG_LEVEL = Level.DEBUG;
    
    private static final boolean EQUAL_TRANSLATION_FULL_HG_CHECKING = false;
    
    private final boolean acycCheckEnabled;
    private final boolean cycCheckEnabled;
    private final boolean totalCheckEnabled;
    private final boolean useTotalComponents;
    
    
    /**
     * Enables every condition group and uses the stored total components.
     */
    public StatComparator() {
        acycCheckEnabled = true;
        cycCheckEnabled = true;
        totalCheckEnabled = true;
        useTotalComponents = true;
    }
    
    public StatComparator(boolean acycCheck, boolean cycCheck, boolean totalCheck, boolean useTotal) {
        acycCheckEnabled = acycCheck;
        cycCheckEnabled = cycCheck;
        totalCheckEnabled = totalCheck;
        useTotalComponents = useTotal;
    }
    
    
    /**
     * Returns true only if every enabled check passes. The reverse pass swaps the arguments, so
     * there the target descriptor is the side that must be contained. For example, a SUBSTRUCTURE
     * search runs one pass and a FULL_STRUCTURE search runs two.
     */
    public boolean accept(T queryDescr, T targetDescr, StatOptions screenOptions) {
        // Guarding with isLoggable avoids building the message strings when debug logging is off.
        if (LOG.isLoggable(LOG_LEVEL)) {
            LOG.log(LOG_LEVEL, "Compare query and target descriptors");
            LOG.log(LOG_LEVEL, "Equal translation full HG checking: " + EQUAL_TRANSLATION_FULL_HG_CHECKING);
            LOG.log(LOG_LEVEL, "Acyclic comparions enabled:         " + acycCheckEnabled);
            LOG.log(LOG_LEVEL, "Cyclic comparions enabled:          " + cycCheckEnabled);
            LOG.log(LOG_LEVEL, "Total comparions enabled:           " + totalCheckEnabled);
            LOG.log(LOG_LEVEL, "Use total components:               " + useTotalComponents);
            LOG.log(LOG_LEVEL, screenOptions);
        }

        if (!acceptSSS(queryDescr, targetDescr, HomologyTranslationDirection.BROAD, screenOptions)) { // Is Qd' subset of Td'
            return false;
        }
        
        if (isFSS(screenOptions) && !acceptSSS(targetDescr, queryDescr, HomologyTranslationDirection.NARROW, screenOptions)) { // Is Td'' subset of Qd''
            return false;
        }
        return true;
    }
    
    /**
     * qd is the side that must be covered and td the side that covers it, and trDir picks which
     * homology translation option from opts applies. With all three flags off this returns true.
     */
    private boolean acceptSSS(T qd, T td, HomologyTranslationDirection trDir, StatOptions opts) {
        if (acycCheckEnabled && !checkAcyclicConditions(qd, td, trDir, opts)) {
            return false;
        }
        if (cycCheckEnabled && !checkCyclicConditions(qd, td, trDir, opts)) {
            return false;
        }
        if (totalCheckEnabled && !checkTotalConditions(qd, td, trDir, opts)) {
            return false;
        }
        return true;
    }
    
    
    private static boolean isFSS(StatOptions opts) {
        return opts.getSearchType() == MarkushScreenSearchType.FULL_STRUCTURE;
    }
    
    private static boolean isFullFrag(StatOptions opts) {
        return opts.getSearchType() == MarkushScreenSearchType.FULL_FRAGMENT;
    }
        
    /**
     * A direction counts as translated whenever its option is anything other than NONE.
     */
    private static boolean isEnabledTranslation(StatOptions opts, HomologyTranslationDirection trDir) {
        return opts.getHomologyTranslation(trDir) != HomologyTranslationOption.NONE;
    }
    
    
    
    /**
     * Runs at most one check. Without translation, only full-structure and full-fragment searches
     * compare the non-homology acyclic parts (A5), so a plain substructure search without
     * translation passes this stage unchecked. With translation, full searches compare the acyclic
     * parts directly (A3). Other searches let the target's cyclic context count toward covering
     * the query's acyclic part (A2).
     */
    private boolean checkAcyclicConditions(T qd, T td, HomologyTranslationDirection trDir, StatOptions opts) {
        
            
            if (!isEnabledTranslation(opts, trDir) && ((isFSS(opts)) || (isFullFrag(opts)))) {
                // (A5) Qd^a_NHG  subset  Tt^a_NHG
                boolean check = (qd.getAcycNonHG().acceptSSS(td.getAcycNonHG()));
                if (LOG.isLoggable(LOG_LEVEL)) {
                    LOG.log(LOG_LEVEL, "(A5) comparison for acyclic parts: " + check);
                }
                if (!check) {
                    return false;
                }
            }
            if (isEnabledTranslation(opts, trDir)) {
                
                // Summing the cyclic context into the target side makes that side larger, so this
                // is looser than the A3 comparison used for full searches.
                if (!isFSS(opts) && !isFullFrag(opts)) { 
                    // (A2) query acyclic part subset of target acyclic part plus its cyclic context
                    boolean check = (qd.getAcyc().acceptSSS(td.getAcyc().getSumWith(td.getCycContext())));
                    if (LOG.isLoggable(LOG_LEVEL)) {
                        LOG.log(LOG_LEVEL, "(A2) comparison for acyclic parts: " + check);
                    }
                    if (!check) {
                        return false;
                    }
                } else {
                    // (A3)   Qt^a_{HG+}   subset   Td^a
                    boolean check = (qd.getAcyc().acceptSSS(td.getAcyc()));
                    if (LOG.isLoggable(LOG_LEVEL)) {
                        LOG.log(LOG_LEVEL, "(A3) comparison for acyclic parts: " + check);
                    }
                    if (!check) {
                        return false;
                    }
        
                }
            
            }
        
        return true;
    }


    /**
     * The two branches test complementary conditions, so exactly one of C2 or C1 runs for any
     * options. C2 compares the non-homology cyclic parts without translation, and C1 compares the
     * full cyclic parts with it.
     */
    private boolean checkCyclicConditions(T qd, T td, HomologyTranslationDirection trDir, StatOptions opts) {
        if (!isEnabledTranslation(opts, trDir)) {
            // (C2) Qd^c_NHG  subset  Tt^c_NHG
            boolean check = (qd.getCycNonHG().acceptSSS(td.getCycNonHG()));
            if (LOG.isLoggable(LOG_LEVEL)) {
                LOG.log(LOG_LEVEL, "(C2) comparison for cyclic parts: " + check);
            }
            if (!check) {
                return false;
            }
        }
        if (isEnabledTranslation(opts, trDir)) { 
            // (C1) QtKc  subset TdKc
            boolean check = (qd.getCyc().acceptSSS(td.getCyc()));
            if (LOG.isLoggable(LOG_LEVEL)) {
                LOG.log(LOG_LEVEL, "(C1) comparison for cyclic parts: " + check);
            }
            if (!check) {
                return false;
            }
        }
        return true;
    }
    

    /**
     * As with the cyclic checks, exactly one of T2 or T1 runs. When useTotalComponents is false,
     * each side's total is rebuilt as the sum of its acyclic and cyclic parts instead of being
     * read from the stored total.
     */
    private boolean checkTotalConditions(T qd, T td, HomologyTranslationDirection trDir, StatOptions opts) {
        if (!isEnabledTranslation(opts, trDir)) {
            // (T2) Qd_NHG  subset  Tt_NHG
            boolean check = (useTotalComponents ?  qd.getTotalNonHG().acceptSSS(td.getTotalNonHG()) : 
                                                   qd.getAcycNonHG().getSumWith(qd.getCycNonHG())
                                                                    .acceptSSS(td.getAcycNonHG().getSumWith(td.getCycNonHG())));
            if (LOG.isLoggable(LOG_LEVEL)) {
                LOG.log(LOG_LEVEL, "(T2) total comparison: " + check);
            }
            if (!check) {
                return false;
            }
        }
        if (isEnabledTranslation(opts, trDir)) {
            // (T1) QtK subset TdK
            boolean check = (useTotalComponents ? qd.getTotal().acceptSSS(td.getTotal()) : 
                                                  qd.getAcyc().getSumWith(qd.getCyc())
                                                             .acceptSSS(td.getAcyc().getSumWith(td.getCyc())));
            if (LOG.isLoggable(LOG_LEVEL)) {
                LOG.log(LOG_LEVEL, "(T1) total comparison: " + check);
            }
            if (!check) {
                return false;
            }
        }
        return true;
    }
    
    
}
