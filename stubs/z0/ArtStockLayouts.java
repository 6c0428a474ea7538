// Stand-in for the art stock module's layout ids: the art stock layout of this app.
package z0;

public class ArtStockLayouts
{
    public static final int ART_STOCK_ACTIVITY = com.dorvinia.photomixer.R.layout.art_stock_activity;
}
