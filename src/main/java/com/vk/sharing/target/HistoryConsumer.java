/*
 * Forwards each history result from a history request to TargetsLoader.handleHistory, which flips
 * the history flag back and passes targets to the listener.
 */
package com.vk.sharing.target;

import com.vk.im.engine.models.dialogs.DialogsHistoryExt;

import io.reactivex.functions.Consumer;

public final class HistoryConsumer
  implements Consumer<DialogsHistoryExt>
{
  private final TargetsLoader loader;
  
  public HistoryConsumer(TargetsLoader loader)
  {
    this.loader = loader;
  }
  
  @Override
  public final void accept(DialogsHistoryExt history)
    throws Exception
  {
    this.loader.handleHistory(history);
  }
}
