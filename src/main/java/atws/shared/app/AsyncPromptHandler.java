/*
 * Routes the server's prompts two ways: future-roll prompts go to FutureRollMgr and are shown by
 * RolloverProcessor on the topmost screen, and all others wait in the inherited dialog queue. For
 * a queued prompt, createDialog turns the JSON answer list into up to three buttons. The tapped
 * button sends the reply and calls done() so the queue can move on. clear() empties both the queue
 * and FutureRollMgr's prompts.
 */
package atws.shared.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import atws.shared.R;
import atws.shared.activity.quotes.RolloverProcessor;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedBaseActivityLogic;
import atws.shared.notification.IAsyncPromptHandler;

import contract.PromptMessage;

import control.Control;

import java.util.ArrayList;
import java.util.List;

import mktdata.FutureRollMgr;

import org.json.JSONArray;
import org.json.JSONException;

import utils.S;

/**
 * Shows the server's prompts (questions with a set of answers, given as a JSON array of strings)
 * one at a time; the chosen answer goes back to the server in a PromptMessage of the prompt's
 * request id, with the number of times the prompt was displayed.
 */
public class AsyncPromptHandler extends QueuedDialogHandler<PromptMessage> implements IAsyncPromptHandler {

    public AsyncPromptHandler(ILoginSubscription subscription) {
        super(subscription);
    }

    @Override
    public void asyncPromptNotify(PromptMessage msg) {
        if (!FutureRollMgr.FUTURE_ROLL.equals(msg.subType())) {
            enqueue(msg);
            return;
        }
        // a future roll prompt waits for the roll dialog (60) of the top screen
        FutureRollMgr.instance().addPrompt(msg);
        // When no screen is on top, nothing is shown here, but the prompt has already been added
        // to FutureRollMgr.
        final Activity top = SharedBaseActivityLogic.topMostActivity();
        if (top != null) {
            top.runOnUiThread(() -> RolloverProcessor.showIfMore(top));
        }
    }

    @Override
    public void clear() {
        clearQueue();
        // Pops until getPrompt() returns null, so no future-roll prompt is left once clear()
        // returns.
        while (FutureRollMgr.instance().getPrompt() != null) {
            FutureRollMgr.instance().pop();
        }
    }

    @Override
    public void updateShownPrompt(final Activity act) {
        showNext(act);
    }

    @Override
    Dialog createDialog(Activity act, PromptMessage msg) {
        final List<String> answers = answers(msg.answerValuesJson());
        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setTitle(msg.title())
                .setMessage(msg.text())
                .setCancelable(false);
        // No answers (empty, null or unparsable JSON) gives one OK button whose reply is an empty
        // JSON array "[]".
        if (answers.isEmpty()) {
            builder.setPositiveButton(L.getString(R.string.OK), (dialog, which) -> answer(act, msg, null));
        } else {
            // Answers map in order to the positive, negative and neutral buttons, e.g.
            // ["Yes","No","Later"] gives Yes, No and Later; a fourth answer gets no button.
            builder.setPositiveButton(answers.get(0), (dialog, which) -> answer(act, msg, answers.get(0)));
            if (answers.size() > 1) {
                builder.setNegativeButton(answers.get(1), (dialog, which) -> answer(act, msg, answers.get(1)));
            }
            if (answers.size() > 2) {
                builder.setNeutralButton(answers.get(2), (dialog, which) -> answer(act, msg, answers.get(2)));
            }
        }
        return builder.create();
    }

    private void answer(Activity act, PromptMessage msg, String answer) {
        JSONArray chosen = new JSONArray();
        if (answer != null) {
            chosen.put(answer);
        }
        // The reply is sent only when the prompt has a request id, and it carries
        // displayedInstance()+1. done() runs in either case, so the dialog is still released when
        // nothing is sent.
        if (msg.requestId() != null) {
            Control.instance().sendMessage(new PromptMessage(msg.requestId(), chosen.toString(), msg.displayedInstance() + 1), null);
        }
        done(act, msg);
    }

    private static List<String> answers(String json) {
        List<String> answers = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return answers;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                answers.add(array.getString(i));
            }
        } catch (JSONException e) {
            S.err("AsyncPromptHandler: bad answers " + json, e);
        }
        return answers;
    }

    @Override
    public void clearShownPrompt(Activity act) {
        dismissShown(act);
    }

    @Override
    public Dialog shownDialog() {
        return dialog();
    }
}
