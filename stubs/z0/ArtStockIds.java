// Stand-in for the art stock module's view ids: the RelativeLayout container of the art stock layout.
package z0;

public class ArtStockIds
{
    public static final int CONTAINER = com.dorvinia.photomixer.R.id.art_stock_container;
}
