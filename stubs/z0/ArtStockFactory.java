// Stand-in for the art stock module's factory of its controller.
package z0;

import android.app.Activity;

import c1.ResourceType;

public class ArtStockFactory
{
    public static ArtStockController create(Activity activity, String packageName, String folder, ResourceType resourceType)
    {
        return new ArtStockController(activity, folder);
    }
}
