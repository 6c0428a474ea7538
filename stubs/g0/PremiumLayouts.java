// Stand-in for the premium module's layout ids: the premium page layout of this app.
package g0;

public class PremiumLayouts
{
    public static final int PREMIUM_PAGE = com.dorvinia.photomixer.R.layout.premium_page;
}
