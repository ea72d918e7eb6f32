package com.lordetor.builder.ui_v4.projecteam;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Inviting people into a group of the project team. */
public class InviteTest extends AppTestCase {
    private static final String GROUP = "73000000-0000-4000-8000-000000000002";

    @Before
    public void signIn() {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
    }

    /** The invite screen of the "工程部" group, as ProjectTrayActivity opens it. */
    private ProjectTeamInviteNewActivity open() {
        String group = "{\"Id\": \"" + GROUP + "\", \"PartName\": \"工程部\", \"ParentId\": \"73000000-0000-4000-8000-000000000001\", \"Type\": 1}";
        ProjectTeamInviteNewActivity invite = Robolectric.buildActivity(ProjectTeamInviteNewActivity.class, new Intent().putExtra("data", group)).setup().get();
        waitFor(() -> server.requests().contains("POST /Api/BaseInfo/ProjectInfo/GetInviteInfo"));
        settle();
        return invite;
    }

    @Test
    public void theLinkOfTheNewInviteIsCopied() {
        ProjectTeamInviteNewActivity invite = open();
        pickFromBarMenu(invite, R.id.menu_invite_link);

        JsonObject stored = server.store().find("Invite", "OrgId", GROUP);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(stored.get("Uri").getAsString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());
    }

    @Test
    public void withoutAnInviteThereIsNoLinkToCopy() {
        server.store().remove("Project", "a1000000-0000-4000-8000-000000000001");
        ProjectTeamInviteNewActivity invite = open();
        pickFromBarMenu(invite, R.id.menu_invite_link);

        assertEquals("二维码尚未生成", lastToast());
    }
}
