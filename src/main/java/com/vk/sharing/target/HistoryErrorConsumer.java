/*
 * Passes a failed history request's error to TargetsLoader.handleHistoryError, which flips the
 * history flag back and tells the listener.
 */
package com.vk.sharing.target;

import io.reactivex.functions.Consumer;

public final class HistoryErrorConsumer
  implements Consumer<Throwable>
{
  private final TargetsLoader loader;
  
  public HistoryErrorConsumer(TargetsLoader loader)
  {
    this.loader = loader;
  }
  
  @Override
  public final void accept(Throwable error)
    throws Exception
  {
    this.loader.handleHistoryError(error);
  }
}
