/*
 * Numbers the parse tree node kinds 0 to 7; jjtNodeName, indexed by these numbers, gives each
 * kind's display name, so a new kind needs its name at the matching position.
 */
package beldetia.nfunk.jep;

interface ParserTreeConstants
{
    //- - - - General Parser - - - -
    int JJTSTART = 0;
    int JJTVOID = 1;
    int JJTASSIGNNODE = 2;
    int JJTFUNNODE = 3;
    int JJTARRAYELEMENTNODE = 4;
    int JJTVECTORNODE = 5;
    int JJTVARNODE = 6;
    int JJTCONSTANT = 7;
    // - - - - end - - - -

    String[] jjtNodeName = {
        //- - - General Parser - - - - 
        "Start",
        "void",
        "AssignNode",
        "FunNode",
        "ArrayElementNode",
        "VectorNode",
        "VarNode",
        "Constant"        // - - - end - - - -
    };
}
