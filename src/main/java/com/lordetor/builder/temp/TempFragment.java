package com.lordetor.builder.temp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordetor.builder.R;
import com.lordetor.common.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Tab placeholder of the flavour shells: shows the text it is given.
 */
@ContentView(R.layout.frag_temp)
public class TempFragment extends BaseFragment {

    @ViewInject(R.id.frag_temp_text)
    TextView txtText;

    public static TempFragment newInstance(String text) {
        TempFragment fragment = new TempFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtText.setText(getArguments().getString("text"));
    }
}
