/*
 * Keeps a quantity clamped to [min, max] and shows it in a text view. Each plus or minus tap asks
 * for one more or one fewer, and setAmount clamps the value and displays it. Because setRange
 * applies the current amount again, narrowing the range pulls the amount inside it: an amount of 8
 * with setRange(1, 5) becomes 5.
 */
package com.cydelio.shoes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;

/**
 * Quantity stepper: minus, amount, plus. The amount stays within the range last set; it starts
 * at 1.
 */
public class AccountView extends LinearLayout implements View.OnClickListener {
    private final TextView tvAmount;
    private int min = 1;
    private int max = Integer.MAX_VALUE;
    private int amount = 1;

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_account, this, true);
        tvAmount = findViewById(R.id.account_amount);
        findViewById(R.id.account_minus).setOnClickListener(this);
        findViewById(R.id.account_plus).setOnClickListener(this);
        // Called even for the default value so the text view shows 1 from the start.
        setAmount(amount);
    }

    /**
     * A max below min (no stock) leaves only min.
     */
    public void setRange(int min, int max) {
        this.min = min;
        // Worked case: setRange(1, 0) gives max 1, so the amount is pinned to 1 and neither button
        // changes it.
        this.max = Math.max(min, max);
        setAmount(amount);
    }

    public int getAmount() {
        return amount;
    }

    private void setAmount(int value) {
        // At a bound a tap is absorbed: with max 5, amount 5 asks for 6 and clamps back to 5.
        amount = Math.max(min, Math.min(max, value));
        tvAmount.setText(String.valueOf(amount));
    }

    @Override
    public void onClick(View v) {
        setAmount(v.getId() == R.id.account_plus ? amount + 1 : amount - 1);
    }
}
