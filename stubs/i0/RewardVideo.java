// Stand-in for the premium module's reward video: its dialog shows the info and its buttons call the listener; no video is ever available.
package i0;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RewardVideo
{
    public interface RewardVideoListener
    {
        void onRewardVideoClosed();

        void onPurchaseRequested();
    }

    private final RewardVideoFactory.Builder builder;
    private RewardDialogInfo info = new RewardDialogInfo();
    private Dialog dialog;

    RewardVideo(RewardVideoFactory.Builder builder)
    {
        this.builder = builder;
    }

    public void setDialogInfo(RewardDialogInfo info)
    {
        this.info = info;
    }

    /**
     * With no video to play, the positive button asks for the purchase instead.
     */
    public void show()
    {
        dialog = new Dialog(builder.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        LinearLayout content = new LinearLayout(builder.activity);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        content.setBackground(background);
        content.setPadding(builder.padding[0], builder.padding[1], builder.padding[2], builder.padding[3]);

        TextView title = text(info.title, builder.textColor, builder.headerTextSize, builder.titleFont);
        title.setBackgroundResource(builder.activity.getResources().getIdentifier(
                builder.headerBackground, "drawable", builder.activity.getPackageName()));
        content.addView(title);
        content.addView(text(info.message, builder.hintColor, builder.textSize, builder.bodyFont));

        LinearLayout buttons = new LinearLayout(builder.activity);
        buttons.addView(button(info.negativeText, android.R.string.cancel, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                builder.listener.onRewardVideoClosed();
            }
        }), buttonParams());
        buttons.addView(button(info.positiveText, android.R.string.ok, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                builder.listener.onPurchaseRequested();
            }
        }), buttonParams());
        content.addView(buttons);

        dialog.setContentView(content);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public void dismissDialog()
    {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private TextView text(String value, int color, int size, String font)
    {
        TextView text = new TextView(builder.activity);
        text.setText(value);
        text.setTextColor(color);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        text.setTypeface(Typeface.createFromAsset(builder.activity.getAssets(), font));
        text.setPadding(builder.padding[0], builder.padding[1], builder.padding[2], builder.padding[3]);
        return text;
    }

    private LinearLayout.LayoutParams buttonParams()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(builder.padding[0], builder.padding[1], builder.padding[2], builder.padding[3]);
        return params;
    }

    private Button button(String value, int fallback, View.OnClickListener onClick)
    {
        Button button = new Button(builder.activity);
        button.setText(value != null ? value : builder.activity.getString(fallback));
        button.setTextColor(builder.buttonTextColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.buttonTextSize);
        button.setBackgroundColor(builder.buttonColor);
        button.setTypeface(Typeface.createFromAsset(builder.activity.getAssets(), builder.bodyFont));
        button.setOnClickListener(onClick);
        return button;
    }
}
