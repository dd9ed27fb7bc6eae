package com.belrozo.videobox.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import standin.AccountServer;
import standin.ChatServer;

/** CHAT-18: favourite contact rows, one per person, ordered by name, shown as contact rows. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest {

    @Test
    public void favouritesAreOnePerPersonInNameOrder() {
        AccountServer.reset();
        ChatServer.reset();
        AccountServer.getInstance().addAccount("me@example.test", "pw", "Ann", "Me");
        PTApp.getInstance().loginZoom("me@example.test", "pw".getBytes(StandardCharsets.UTF_8), false);
        ShadowLooper.idleMainLooper();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        String me = messenger.getMyJid();
        String zoe = ChatServer.getInstance().addUser("zoe@example.test", "zoe Zimmer").jid;
        String bob = ChatServer.getInstance().addUser("bob@example.test", "Bob Stone").jid;
        ChatServer.getInstance().makeContacts(me, zoe);
        ChatServer.getInstance().makeContacts(me, bob);
        ShadowLooper.idleMainLooper();

        Context context = RuntimeEnvironment.getApplication();
        FavoriteListAdapter adapter = new FavoriteListAdapter(context);
        adapter.addItem(new FavoriteItem(IMAddrBookItem.fromZoomBuddy(messenger.getBuddyWithJID(zoe))));
        adapter.addItem(new FavoriteItem(IMAddrBookItem.fromZoomBuddy(messenger.getBuddyWithJID(bob))));
        adapter.addItem(new FavoriteItem(IMAddrBookItem.fromZoomBuddy(messenger.getBuddyWithJID(zoe))));
        adapter.sortItems();

        assertEquals(2, adapter.getCount());
        assertEquals(bob, ((FavoriteItem) adapter.getItem(0)).getUserID());
        View row = adapter.getView(1, null, null);
        assertTrue(row instanceof IMAddrBookItemView);
    }
}
