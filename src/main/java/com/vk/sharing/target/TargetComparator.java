/*
 * The private constructor leaves the static field as the only instance; it holds no state, so one
 * comparator can be shared everywhere.
 */
package com.vk.sharing.target;

import java.util.Comparator;

/**
 * Orders targets through Targets.compareTargets.
 */
public final class TargetComparator
  implements Comparator<Target>
{
  public static final TargetComparator instance = new TargetComparator();
  
  private TargetComparator() {}
  
  @Override
  public final int compare(Target first, Target second)
  {
    return Targets.compareTargets(first, second);
  }
}
