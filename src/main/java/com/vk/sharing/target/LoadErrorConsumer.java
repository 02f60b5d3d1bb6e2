/*
 * Receives the terminal error of a conversation search stream and hands it to
 * TargetsLoader.handleLoadError, which tells the listener without inspecting the error.
 */
package com.vk.sharing.target;

import io.reactivex.functions.Consumer;

public final class LoadErrorConsumer
  implements Consumer<Throwable>
{
  private final TargetsLoader loader;
  
  public LoadErrorConsumer(TargetsLoader loader)
  {
    this.loader = loader;
  }
  
  @Override
  public final void accept(Throwable error)
    throws Exception
  {
    this.loader.handleLoadError(error);
  }
}
