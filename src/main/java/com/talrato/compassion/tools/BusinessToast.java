/*
 * Builds one custom bottom toast when constructed and reuses it on every show call. Each call
 * swaps in the message text, starts the slide-up animation on the toast's layout and shows it.
 * Because the same Toast object is kept, a later message overwrites the text of the earlier one.
 */
package com.talrato.compassion.tools;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrato.compassion.R;

public class BusinessToast extends View {

    Animation bottomUpAnimation;
    LayoutInflater inflater;
    Context mContext;
    Toast ctoast;
    TextView Toasttxt;
    LinearLayout toastLayout;

    public BusinessToast(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // findViewById runs on this new view, which has no matching id, so it returns null and the
        // layout is inflated with no parent.
        View view = inflater.inflate(R.layout.toast_activity,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        toastLayout = view.findViewById(R.id.toast_layout_roott);
        Toasttxt = view.findViewById(R.id.text);
        Toasttxt.setText("");
        ctoast = new Toast(mContext);
        // Pins the toast to the bottom edge, stretched across the screen width, with no offset.
        ctoast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        ctoast.setDuration(Toast.LENGTH_SHORT);
        ctoast.setView(view);
        try {
            // If loading fails, the exception is only logged and bottomUpAnimation stays null.
            bottomUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_up_anim);
        } catch (Exception e) {
            Log.d("Exc",e.toString());


        }


    }

    public void show(String message) {
        Toasttxt.setText(message);
        toastLayout.startAnimation(bottomUpAnimation);
        ctoast.show();
    }


}
