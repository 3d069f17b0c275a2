/*
 * The start (README): runs the app as Android would, in Robolectric, against the demo and money
 * server stand-ins, signs in with a Google account on the device and prints what the lobby shows.
 * Run it with: mvn test -Dtest=LobbyStart
 */
package com.renbetor.cashalot2;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

public class LobbyStart extends AppTestBase {

    @Test
    public void start() {
        signIn();
        System.out.println("Fun balance:  " + text(R.id.moneyTxt));
        System.out.println("Level pane:   " + levelPane());
        System.out.println("Progress:     " + text(R.id.minMaxLevelTxt));
        System.out.println("Timer button: " + text(R.id.timerBtn));
        LayoutAdapter games = (LayoutAdapter) ((RecyclerView) lobby.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < games.getItemCount(); i++) {
            LayoutAdapter.Data game = games._data.get(i);
            // A game is locked only if it is not available and lies past the progress index. With
            // _progressInItems 2, an unavailable item 3 is locked, while an unavailable item 1
            // stays open.
            boolean locked = !game.available && i > games._progressInItems;
            System.out.println("Game " + game.gameID + " (" + game.imageName + ", " + game.price + "): "
                    + (locked ? "locked" : i == games._progressInItems ? "open, current" : "open"));
        }
    }
}
