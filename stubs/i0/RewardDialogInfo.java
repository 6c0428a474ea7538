// Stand-in for the premium module's texts of the reward video dialog.
package i0;

public class RewardDialogInfo
{
    String title;
    String message;
    String negativeText;
    String positiveText;

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setNegativeText(String negativeText)
    {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText)
    {
        this.positiveText = positiveText;
    }
}
