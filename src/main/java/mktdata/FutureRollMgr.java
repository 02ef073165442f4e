package mktdata;

import contract.PromptMessage;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Queue of the future roll prompts (instructions to roll an expiring future to the next month)
 * waiting to be shown; they are shown one at a time, oldest first.
 */
public class FutureRollMgr {
    /** Sub type of a pushed prompt ("R") that is a future roll prompt. */
    public static final String FUTURE_ROLL = "FR";

    private static final FutureRollMgr s_instance = new FutureRollMgr();

    private final Deque<PromptMessage> m_prompts = new ArrayDeque<>();

    public static FutureRollMgr instance() {
        return s_instance;
    }

    /** Queues a roll prompt received from the server. */
    public synchronized void addPrompt(PromptMessage prompt) {
        if (prompt != null) {
            m_prompts.addLast(prompt);
        }
    }

    /** The prompt to show now, null when none waits. */
    public synchronized PromptMessage getPrompt() {
        return m_prompts.peekFirst();
    }

    /**
     * Drops the shown prompt.
     *
     * @return true when more prompts wait.
     */
    public synchronized boolean pop() {
        m_prompts.pollFirst();
        return !m_prompts.isEmpty();
    }
}
