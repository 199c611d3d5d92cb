package com.fenvolia.common.genericactions;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public final class ActivityGenericActions extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceGenericActions.startAction(this.getIntent());
        this.finish();
    }
}
