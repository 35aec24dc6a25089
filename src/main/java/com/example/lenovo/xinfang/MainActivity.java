/*
 * Hosts one fragment at a time in the R.id.content container. onCreate shows a SearchFragment at
 * once. One shared click listener then maps each of the five buttons to a fresh fragment of its
 * kind and hands it to showFragment, which replaces whatever the container held.
 */
package com.example.lenovo.xinfang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.lenovo.xinfang.fragmnet.LetterFragment;
import com.example.lenovo.xinfang.fragmnet.PasswordFragment;
import com.example.lenovo.xinfang.fragmnet.PersonInfoFragment;
import com.example.lenovo.xinfang.fragmnet.SearchDetails;
import com.example.lenovo.xinfang.fragmnet.SearchFragment;

/**
 * Main screen: the letter list first, and a row of buttons that switches the content.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showFragment(new SearchFragment());
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every press builds a new fragment, even for the one already shown, so that
                // screen's fields and loaded data start over.
                switch (v.getId()) {
                    case R.id.search:
                        showFragment(new SearchFragment());
                        break;
                    case R.id.letter:
                        showFragment(new LetterFragment());
                        break;
                    case R.id.person:
                        showFragment(new PersonInfoFragment());
                        break;
                    case R.id.password:
                        showFragment(new PasswordFragment());
                        break;
                    case R.id.details:
                        showFragment(new SearchDetails());
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.search).setOnClickListener(listener);
        findViewById(R.id.letter).setOnClickListener(listener);
        findViewById(R.id.person).setOnClickListener(listener);
        findViewById(R.id.password).setOnClickListener(listener);
        findViewById(R.id.details).setOnClickListener(listener);
    }

    private void showFragment(Fragment fragment) {
        // replace takes out the current fragment instead of stacking the new one, and nothing goes
        // on the back stack, so Back leaves the activity rather than returning to the previous
        // fragment. commit applies the change later on the main thread, not at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
}
