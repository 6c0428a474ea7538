// Stand-in for the premium module's offer view: the title, one line per item and a Close button calling onClose.
package k0;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PremiumOfferView
{
    public interface PremiumOfferListener
    {
        void onClose();
    }

    private final LinearLayout view;
    private final LinearLayout items;
    private PremiumOfferListener listener;

    PremiumOfferView(PremiumOfferBuilder builder)
    {
        listener = builder.listener;
        view = new LinearLayout(builder.activity);
        view.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(builder.activity);
        title.setText(builder.title);
        view.addView(title);

        items = new LinearLayout(builder.activity);
        items.setOrientation(LinearLayout.VERTICAL);
        view.addView(items);

        Button close = new Button(builder.activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onClose();
            }
        });
        view.addView(close);
    }

    public void setItems(List<String> list)
    {
        items.removeAllViews();
        for (String item : list)
        {
            TextView text = new TextView(view.getContext());
            text.setText(item);
            items.addView(text);
        }
    }

    public View getView()
    {
        return view;
    }

    /**
     * After release the close control no longer calls the listener.
     */
    public void release()
    {
        listener = null;
    }

    public void onDestroy()
    {
        release();
    }
}
