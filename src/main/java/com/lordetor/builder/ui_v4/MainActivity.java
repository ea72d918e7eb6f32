package com.lordetor.builder.ui_v4;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_jzt.MainJztActivity;
import com.lordetor.builder.ui_v4.home.AddressBookFrag;
import com.lordetor.builder.ui_v4.home.HomeFrag;
import com.lordetor.builder.ui_v4.home.MsgFrag;
import com.lordetor.builder.ui_v4.home.MyFrag;
import com.lordetor.builder.ui_v4.home.WorkFragV4;

import org.xutils.view.annotation.ContentView;

/**
 * The main screen: the flavour shell's bottom bar, tab switching, state keys, version check and
 * back handling, over the v4 fragments (0 messages, 1 work, 2 home, 3 address book, 4 my).
 */
@ContentView(R.layout.act_main)
public class MainActivity extends MainJztActivity {

    @Override
    protected void initFrags() {
        msgFrag = new MsgFrag();
        workFrag = new WorkFragV4();
        homeFrag = new HomeFrag();
        projectTeamFrag = new AddressBookFrag();
        myFrag = new MyFrag();
        addFragment(msgFrag);
        addFragment(workFrag);
        addFragment(homeFrag);
        addFragment(projectTeamFrag);
        addFragment(myFrag);
        showFragment(msgFrag);
    }
}
