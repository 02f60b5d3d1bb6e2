package com.vk.sharing.target;

import io.reactivex.functions.Consumer;

/**
 * Passes a history failure to the loader, which flips the history flag back before notifying.
 */
public final class HistoryErrorConsumer
  implements Consumer
{
  private final TargetsLoader loader;
  
  public HistoryErrorConsumer(TargetsLoader paramTargetsLoader)
  {
    this.loader = paramTargetsLoader;
  }
  
  @Override
  public final void accept(Object paramObject)
    throws Exception
  {
    this.loader.handleHistoryError((Throwable)paramObject);
  }
}
