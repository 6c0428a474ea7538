// Stand-in for the premium module's storage of the premium status.
package r0;

public class PremiumStorage
{
    private boolean status;

    public void saveStatus(boolean status)
    {
        this.status = status;
    }
}
