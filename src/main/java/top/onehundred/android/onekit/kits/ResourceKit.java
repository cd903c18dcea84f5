/*
 * Gives one lazily created shared instance for reading the app's resources through ok: mipmap ids
 * are looked up by name in the app's own package, and strings by id.
 */
package top.onehundred.android.onekit.kits;

import top.onehundred.android.onekit.ok;

public class ResourceKit {
    private static ResourceKit resourceKit;

    public static ResourceKit getInstance() {
        if (resourceKit == null) {
            synchronized (ListKit.class) {
                if (resourceKit == null)
                    resourceKit = new ResourceKit();
            }
        }
        return resourceKit;
    }

    public int getMipmapResIdByString(String resName){
        // getIdentifier returns 0 when no mipmap of that name exists.
        return ok.app().getResources().getIdentifier(resName, "mipmap", ok.appKit().getPackageName());
    }

    public String getString(int id){
        return ok.app().getResources().getString(id);
    }
}
