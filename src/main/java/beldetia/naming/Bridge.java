package beldetia.naming;

import java.util.ArrayList;

public class Bridge {
    private Bridge(){}

    public static ArrayList<NameConverter> getNameConverters(){
        // Makes the package-private merged converter list reachable from outside beldetia.naming.
        return NameConverters.getNameConverters();
    }

}
