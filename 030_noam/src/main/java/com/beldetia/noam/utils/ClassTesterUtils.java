/*
 * Uses the Reflections library to find subtypes of a given class or interface and returns the
 * simple names of those declared neither final nor abstract.
 */
package com.beldetia.noam.utils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.reflections.Reflections;

public class ClassTesterUtils {

    private ClassTesterUtils() {
    }

    public static List<String> getSubClassesNotFinalNorAbstract(Class<?> baseClassOrInterface) {
        List<String> failedClasses = new ArrayList<>();
        Reflections reflection = new Reflections();
        reflection.getSubTypesOf(baseClassOrInterface);
        for (Class<?> subClass : reflection.getSubTypesOf(baseClassOrInterface)) {
            final int mod = subClass.getModifiers();
            // A subtype that is final or abstract passes. An abstract base class, for example, is
            // not reported.
            if (!Modifier.isFinal(mod) && !Modifier.isAbstract(mod)) {
                // Simple names drop the package, so same-named classes from different packages
                // appear as equal entries.
                failedClasses.add(subClass.getSimpleName());
            }
        }
        return failedClasses;
    }
}
