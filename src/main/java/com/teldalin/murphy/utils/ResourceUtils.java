/*
 * Looks up resource ids by name at run time through Resources.getIdentifier, with one helper per
 * resource type, and reads strings, dimensions and colors through those ids. The Resources object
 * and the package name are cached statically from the first Context passed in. Later contexts are
 * used only for the value reads, not for id lookups.
 */
package com.teldalin.murphy.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtils {
    /**
     * Cached on the first getIdentifier call and reused for every later lookup, whatever context
     * is passed.
     */
    private static Resources resources;
    private static String packageName;

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static String getPackageName(Context context) {
        if (packageName == null){
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * Like getDimensionPixelSize and getColor, this throws for an unknown name, because id 0 is
     * not a valid resource.
     */
    public static String getString(Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }

    public static int getDimensionPixelSize(Context context, String name) {
        return context.getResources().getDimensionPixelSize(getDimenId(context, name));
    }

    public static int getIdentifier(Context context, String name, String type) {
        if (resources == null) {
            resources = context.getResources();
        }
        // getIdentifier yields 0 when no resource of that name and type exists in the cached
        // package.
        return resources.getIdentifier(name, type, getPackageName(context));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name));
    }

    public static Map<String, Integer> getAttrIds(Context context, String[] attrNames) {
        // Each name maps to its attr id, or to 0 when unknown. A repeated name keeps a single
        // entry, and a null array gives an empty map.
        Map<String, Integer> result = new HashMap();
        if (attrNames != null) {
            for (int i = 0; i < attrNames.length; ++i) {
                String attrName = attrNames[i];
                result.put(attrName, getIdentifier(context, attrName, "attr"));
            }
        }
        return result;
    }
}
