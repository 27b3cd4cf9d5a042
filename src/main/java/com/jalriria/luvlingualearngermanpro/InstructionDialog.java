/*
 * A modal dialog that shows one picture, given by its drawable id. It cannot be cancelled by back
 * or by an outside tap, so only its button closes it.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Shows one instruction picture (layout d_1button) until its button is pressed.
 */
public class InstructionDialog extends Dialog implements View.OnClickListener {

    private int drawableId;

    public InstructionDialog(Context context, int drawableId) {
        super(context);
        this.drawableId = drawableId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.d_1button);
        // The picture is set as the view's background, so it is stretched to the view's size.
        findViewById(R.id.iPic).setBackgroundResource(drawableId);
        findViewById(R.id.iButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
