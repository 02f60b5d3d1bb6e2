/*
 * Hands each list emitted by one conversation search stream to TargetsLoader.mergeResults,
 * together with that search's own accumulator, so the cached and network lists are combined into
 * one list.
 */
package com.vk.sharing.target;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class MergeConsumer
  implements Consumer<ArrayList<Target>>
{
  private final TargetsLoader loader;
  private final AtomicReference<ArrayList<Target>> reference;
  
  public MergeConsumer(TargetsLoader loader, AtomicReference<ArrayList<Target>> reference)
  {
    this.loader = loader;
    this.reference = reference;
  }
  
  @Override
  public final void accept(ArrayList<Target> targets)
    throws Exception
  {
    this.loader.mergeResults(this.reference, targets);
  }
}
