/*
 * Attaches a ViewHolderInfo to its item view: the constructor looks up the required date TextView
 * by id and stores it on the holder, and unbind clears it again, throwing IllegalStateException if
 * called a second time.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class ChatWindowAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private ChatWindowAdapter.ViewHolderInfo target;

  public ChatWindowAdapter$ViewHolderInfo_ViewBinding(ChatWindowAdapter.ViewHolderInfo target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatWindowAdapter.ViewHolderInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
  }
}
