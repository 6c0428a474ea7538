// Stand-in for the premium module's view ids: the FrameLayout container of the premium page layout.
package g0;

public class PremiumIds
{
    public static final int PREMIUM_CONTAINER = com.dorvinia.photomixer.R.id.premium_container;
}
