/*
 * Lookup table from StoryViewAskQuestionContract.State ordinals to small case numbers, filled once
 * in the static initializer.
 */
package com.vk.stories.view.question;

public final class AskQuestionStateSwitchMap {
    /**
     * Sized by the enum's value count, so any state not assigned below keeps Java's default of 0.
     */
    public static final int[] CASE_BY_ORDINAL = new int[StoryViewAskQuestionContract.State.values().length];

    static {
        CASE_BY_ORDINAL[StoryViewAskQuestionContract.State.STATE_PUBLIC.ordinal()] = 1;
        CASE_BY_ORDINAL[StoryViewAskQuestionContract.State.STATE_ONLY_AUTHOR.ordinal()] = 2;
        CASE_BY_ORDINAL[StoryViewAskQuestionContract.State.STATE_ANONYMOUS.ordinal()] = 3;
    }
}
