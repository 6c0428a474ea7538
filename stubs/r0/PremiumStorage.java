// Stand-in for the premium module's storage of the premium status: it keeps nothing.
package r0;

public class PremiumStorage
{
    public void saveStatus(boolean status)
    {
    }
}
