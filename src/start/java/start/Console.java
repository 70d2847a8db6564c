// The host of the start command: launches the app's launcher activity under Robolectric and plays
// the device's part (activity stack, services, permission answers, picked pictures) while it reads
// commands from standard input. Not a test: Start runs it through JUnitCore.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs the app's code in this JVM. Native graphics make draw() paint real pixels for
 * save and frame. The qualifiers give a 360x720dp screen at xhdpi, which is 720x1440 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Console {
    /**
     * Printed once after launch and again for any unknown command word.
     */
    private static final String HELP = "commands: show | tap <id|text> [n] | type <id> <text> | back | pull down | pull up"
            + " | wait [ms] | save <file.png> | onekey <phone> | allow | deny | pick <file> | quit";

    /** One activity on the stack, and who is waiting for its result. */
    private static class Entry {
        /**
         * Drives the activity through its lifecycle; get() returns the instance.
         */
        ActivityController<? extends Activity> ctl;
        /**
         * Receives the result when the activity closes, but only if requestCode is 0 or more; it
         * is null for plain starts.
         */
        Activity requester;
        /**
         * The starting intent, handed back to receiveResult so Robolectric can match the answer to
         * the request it recorded.
         */
        Intent intent;
        int requestCode;
    }

    /**
     * The last entry is the top activity; once the list is empty, the command loop ends.
     */
    private final List<Entry> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A pending request for a result that no activity of the app handles, set by start and
     * answered by pick.
     */
    private ShadowActivity.IntentForResult pick;
    private Activity pickFrom;
    /**
     * The permission request waiting for allow or deny, and the activity to call back.
     */
    private ShadowActivity.PermissionsRequest asked;
    private Activity askedBy;
    /**
     * getLastRequestedPermission keeps returning the same request, so this list makes each one be
     * announced once.
     */
    private final List<Object> seenRequests = new ArrayList<>();
    /**
     * The last toast printed and the uptime at which it was first seen, used by show.
     */
    private Toast lastToast;
    private long lastToastAt;
    /**
     * Reused by frame while the root size stays the same.
     */
    private Bitmap screen;

    /**
     * Launches the app's launcher activity and lets it settle. Then it runs one command per input
     * line until the input ends, quit is read or no activity remains.
     */
    @Test
    public void run() throws Exception {
        // Asks the package manager which activity of this package answers a home-screen launch.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        if (info == null) {
            System.out.println("the manifest names no launcher activity");
            return;
        }
        launch.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No requester and request code -1, so closing it sends no result anywhere.
        push(Class.forName(info.activityInfo.name), launch, null, -1);
        settle();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so scripts piped in can carry
            // notes.
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            System.out.println("> " + line);
            // A failing command is reported, and the loop goes on with the next line.
            try {
                command(line);
            } catch (Throwable t) {
                report(t);
            }
            // Letting time pass can fail too, for example in a posted callback, and is reported
            // the same way.
            try {
                // at a person's pace: a second passes after each action (wait lets more pass)
                if (line.matches("(show|save|wait)\\b.*")) settle(); else pass(1000);
            } catch (Throwable t) {
                report(t);
            }
        }
        if (stack.isEmpty()) System.out.println("the app left (no activity remains)");
    }

    private void command(String line) throws Exception {
        // Splits off the command word; for example "tap Login 2" gives "tap" and "Login 2".
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "show": show(); break;
            case "tap": tap(arg); break;
            case "type": {
                // The first word finds the view and the rest is the text: "type et_phone 138 00"
                // types "138 00" into the view found by et_phone. A view that is not an EditText
                // fails the cast and is reported.
                String[] p = arg.split(" ", 2);
                EditText e = (EditText) find(p[0]);
                e.setText(p.length > 1 ? p[1] : "");
                // Puts the cursor after the typed text.
                e.setSelection(e.length());
                break;
            }
            case "back": {
                // The newest dialog of the top activity takes the back press first, as on a
                // device.
                Dialog d = dialog();
                if (d != null) d.onBackPressed(); else top().onBackPressed();
                break;
            }
            case "pull": {
                // The first SmartRefreshLayout among the visible views, searching dialogs before
                // the activity.
                SmartRefreshLayout r = (SmartRefreshLayout) visible(SmartRefreshLayout.class);
                if (arg.equals("down")) r.autoRefresh(); else if (arg.equals("up")) r.autoLoadMore(); else throw new Usage("pull down | pull up");
                break;
            }
            // Without a number, a second passes; a value that is not a number fails parsing and is
            // reported.
            case "wait": pass(arg.isEmpty() ? 1000 : Long.parseLong(arg)); break;
            case "save": save(new File(arg)); break;
            // Calls the static setTestPhone(String) of e.e.a.a_2 with the rest of the line;
            // because the call is reflective, a missing class or method fails only here, as a
            // reported error.
            case "onekey": Class.forName("e.e.a.a_2").getMethod("setTestPhone", String.class).invoke(null, arg); break;
            case "allow": case "deny": answer(w[0].equals("allow")); break;
            case "pick": {
                // Made absolute so the Uri carries a full path.
                File f = new File(arg).getAbsoluteFile();
                if (pick == null) throw new Usage("nothing asks for a picture");
                if (!f.isFile()) throw new Usage("no file " + f);
                // Answers the request as a picker would: RESULT_OK with a file Uri, which
                // MyFragment uses in place because its scheme is file.
                shadowOf(pickFrom).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
                // One answer per request; a second pick finds nothing pending.
                pick = null;
                break;
            }
            default: System.out.println(HELP);
        }
    }

    // ---- the device's part ----

    private Activity top() {
        // Fails on an empty stack; callers run only while the loop still sees activities.
        return stack.get(stack.size() - 1).ctl.get();
    }

    /**
     * Follows a device's order: the old top pauses, setup creates, starts and resumes the new
     * activity, and only then does the old one stop.
     */
    private void push(Class<?> cls, Intent intent, Activity requester, int requestCode) {
        Entry prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (prev != null) prev.ctl.pause();
        Entry e = new Entry();
        e.intent = intent;
        e.requester = requester;
        e.requestCode = requestCode;
        // Built with the intent so the activity's getIntent returns it.
        e.ctl = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent);
        stack.add(e);
        System.out.println("-> " + cls.getSimpleName());
        e.ctl.setup();
        if (prev != null) prev.ctl.stop();
    }

    /**
     * Handles an activity that called finish, in device order: pause, deliver the result, bring
     * back the activity below, then stop and destroy.
     */
    private void close(Entry e) {
        // Only the top activity is resumed, so only it needs pausing and stopping.
        boolean wasTop = e == stack.get(stack.size() - 1);
        stack.remove(e);
        Activity a = e.ctl.get();
        System.out.println("<- " + a.getClass().getSimpleName() + " finished");
        if (wasTop) e.ctl.pause();
        // The result arrives before the requester restarts and resumes, so its onActivityResult
        // runs before onResume, as on a device.
        if (e.requester != null && e.requestCode >= 0) {
            shadowOf(e.requester).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        // The activity below becomes the top again.
        if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).ctl.restart().resume();
        if (wasTop) e.ctl.stop();
        e.ctl.destroy();
    }

    /** Runs what is due now, then plays the device's part until nothing new happens. */
    private void settle() throws Exception {
        // Runs whatever the main looper has due before looking at what the app asked for.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication sa = shadowOf(app);
        // Runs at most 50 rounds, so an app that keeps starting things cannot hold the console
        // forever. Each round handles starts, services and finishing activities, then idles the
        // looper again.
        for (int round = 0; round < 50 && !stack.isEmpty(); round++) {
            boolean changed = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            // Each is put in front of those already taken, reversing the order they are handed out
            // in.
            for (ShadowActivity.IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) started.add(0, r);
            // Drops any started-activity records that are left, so none is handled twice.
            sa.clearNextStartedActivities();
            for (ShadowActivity.IntentForResult r : started) {
                changed = true;
                start(r);
            }
            // Services run to the end here, before the next round.
            for (Intent s; (s = sa.getNextStartedService()) != null; ) {
                changed = true;
                runService(s);
            }
            // Iterates over a copy because close removes entries from stack.
            for (Entry e : new ArrayList<>(stack)) {
                if (e.ctl.get().isFinishing()) {
                    changed = true;
                    close(e);
                }
            }
            // A round with nothing to do ends the settling.
            if (!changed) break;
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the latest toast is checked, so of several toasts shown in one settle only the last
        // one prints.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            lastToastAt = SystemClock.uptimeMillis();
            System.out.println("[toast] " + toastText(toast));
        }
        // Every activity on the stack is checked; a newly seen request replaces any that is still
        // unanswered in asked.
        for (Entry e : stack) {
            ShadowActivity.PermissionsRequest p = shadowOf(e.ctl.get()).getLastRequestedPermission();
            if (p != null && !seenRequests.contains(p)) {
                seenRequests.add(p);
                asked = p;
                askedBy = e.ctl.get();
                System.out.println("[permission] " + Arrays.toString(p.requestedPermissions) + " requested (allow | deny)");
            }
        }
    }

    /**
     * Decides who handles a started intent. An explicit intent to this package, or an implicit one
     * that resolves into it, becomes a new activity on the stack; anything else belongs to the
     * system.
     */
    private void start(ShadowActivity.IntentForResult r) throws ClassNotFoundException {
        Intent i = r.intent;
        ComponentName c = i.getComponent();
        String cls = null;
        // Explicit intents to other packages fall through to the system branches.
        if (c != null && c.getPackageName().equals(app.getPackageName())) {
            cls = c.getClassName();
        } else if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri != null && ri.activityInfo.packageName.equals(app.getPackageName())) cls = ri.activityInfo.name;
        }
        if (cls != null) {
            // A for-result start names the current top as the requester, which close answers
            // later.
            push(Class.forName(cls), i, r.requestCode >= 0 ? top() : null, r.requestCode);
        } else if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            return; // the system's permission dialog: answered by allow / deny
        } else if (r.requestCode >= 0) {
            pick = r;
            pickFrom = top();
            System.out.println("[system] asked for a result: " + i + " (answer: pick <file>)");
        } else {
            // Plain starts outside the app, such as a browser view, are only printed.
            System.out.println("[system] would handle: " + i);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runService(Intent s) throws Exception {
        Class<?> cls = Class.forName(s.getComponent().getClassName());
        System.out.println("[service] " + cls.getSimpleName());
        if (!IntentService.class.isAssignableFrom(cls)) {
            // A plain service is created and given one start, with flags 0 and start id 1.
            Robolectric.buildService((Class) cls, s).create().startCommand(0, 1);
            return;
        }
        // An IntentService handles its intent on its own thread, as on a device. Meanwhile this
        // thread keeps stepping the main looper in 10 ms slices, so work the service posts there
        // runs.
        IntentService service = (IntentService) Robolectric.buildIntentService((Class) cls, s).create().get();
        // onHandleIntent is protected, so it is reached by reflection.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, s);
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "IntentService[" + cls.getSimpleName() + "]");
        worker.start();
        // Waits at most 30 seconds of wall time; a worker still running after that is left to
        // itself.
        long end = System.currentTimeMillis() + 30000;
        while (worker.isAlive() && System.currentTimeMillis() < end) step(10);
        // A failure inside onHandleIntent comes wrapped in InvocationTargetException, which report
        // unwraps.
        if (failure[0] != null) report(failure[0]);
    }

    /**
     * Sleeps for real and advances the looper by the same span, so threads get wall time and the
     * app's timers move together; then a frame is drawn.
     */
    private void step(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        frame();
    }

    /** Draws the screen as the display would, so scrolls and animations that advance in draw() go on. */
    private void frame() {
        if (stack.isEmpty()) return;
        for (View root : roots()) {
            // Skips roots that are not laid out yet or have nothing to redraw.
            if (root.getWidth() == 0 || root.getHeight() == 0 || !root.isDirty()) continue;
            // Makes a new bitmap only when the root's size changes; for example, two 720x1440
            // roots share one.
            if (screen == null || screen.getWidth() != root.getWidth() || screen.getHeight() != root.getHeight()) {
                screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(screen));
        }
    }

    /** Time passes, in small steps, so timers run and answers from the stand-in arrive. */
    private void pass(long ms) throws Exception {
        // Advances in 20 ms steps, settling after each. For example, 50 ms runs steps of 20, 20
        // and 10, and the loop stops early once no activity remains.
        for (long t = 0; t < ms && !stack.isEmpty(); t += 20) {
            step(Math.min(20, ms - t));
            settle();
        }
    }

    /**
     * Answers the pending permission request with the same result for every permission asked.
     */
    private void answer(boolean grant) {
        if (asked == null) throw new Usage("no permission request pending");
        String[] perms = asked.requestedPermissions;
        int[] results = new int[perms.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granted or denied at the application too, so later permission checks agree with the
        // answer.
        if (grant) shadowOf(app).grantPermissions(perms); else shadowOf(app).denyPermissions(perms);
        ShadowActivity.PermissionsRequest p = asked;
        // Cleared first, so a second allow or deny finds nothing pending.
        asked = null;
        // Calls the asking activity's callback directly, with the request's own code.
        askedBy.onRequestPermissionsResult(p.requestCode, perms, results);
    }

    // ---- the screen ----

    /** The showing dialogs of the current activity (an activity on top hides the others'), newest first. */
    private List<Dialog> dialogs() {
        // Collects from every dialog shown so far, keeping those still showing.
        List<Dialog> showing = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // Dialogs of the top activity, or of no activity, count; each goes in front, reversing
            // the shown order.
            if (d.isShowing() && (c == top() || !(c instanceof Activity))) showing.add(0, d);
        }
        return showing;
    }

    private Dialog dialog() {
        List<Dialog> showing = dialogs();
        return showing.isEmpty() ? null : showing.get(0);
    }

    /**
     * Dialogs come before the activity, so find and visible prefer a view in a dialog.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(d.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /**
     * A view counts if it is visible and either zero-sized or partly on screen. collect and dump
     * stop at the first view that fails, which hides its children too.
     */
    private static boolean shown(View v) {
        // zero-sized views count (parents were checked); others must be at least partly on the screen
        return v.getVisibility() == View.VISIBLE
                && (v.getWidth() == 0 || v.getHeight() == 0 || v.getGlobalVisibleRect(new Rect()));
    }

    /**
     * Walks in pre-order, so parents come before children and the first match is the outermost one
     * in the earliest root.
     */
    private static void collect(View v, List<View> out) {
        if (!shown(v)) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /**
     * The resource name of the id, such as btn_login, or null for views without an id.
     */
    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(View v) {
        if (!(v instanceof TextView)) return null;
        TextView t = (TextView) v;
        // An empty field shows its hint instead; newlines become spaces to keep the output on one
        // line.
        CharSequence s = t.getText().length() == 0 && t.getHint() != null ? t.getHint() : t.getText();
        return s.toString().replace('\n', ' ');
    }

    /**
     * Finds a view by id, then by exact text, then by text that contains the name, in that order.
     * Within a pass, a trailing number n picks the n-th match of the rest of the name.
     */
    private View find(String name) {
        List<View> all = new ArrayList<>();
        for (View root : roots()) collect(root, all);
        // Splits before the trailing digits: "Save 2" gives "Save" and "2".
        String[] nth = name.matches(".+ \\d+") ? name.split(" (?=\\d+$)") : null;
        for (int pass = 0; pass < 3; pass++) {
            List<View> hits = new ArrayList<>();
            // The whole name wins first, so a view with id or text "Save 2" is taken before the
            // second "Save".
            for (View v : all) if (matches(v, name, pass)) return v;
            if (nth != null) for (View v : all) if (matches(v, nth[0], pass)) hits.add(v);
            int n = nth == null ? 0 : Integer.parseInt(nth[1]);
            // For example, "Save 2" with two views showing Save in pass 1 returns the second; an n
            // of 0, or one beyond the hits, finds nothing in that pass.
            if (n >= 1 && n <= hits.size()) return hits.get(n - 1);
        }
        throw new Usage("no visible view " + name);
    }

    private static boolean matches(View v, String name, int pass) {
        String t = text(v);
        // Pass 0 compares ids, pass 1 the whole text, and pass 2 a part of it.
        return pass == 0 ? name.equals(idName(v)) : t != null && (pass == 1 ? t.equals(name) : t.contains(name));
    }

    /**
     * The first visible view of the class, with dialogs searched first.
     */
    private View visible(Class<?> type) {
        List<View> all = new ArrayList<>();
        for (View root : roots()) collect(root, all);
        for (View v : all) if (type.isInstance(v)) return v;
        throw new Usage("no visible " + type.getSimpleName());
    }

    /** A finger's tap at the middle of the view's visible part, sent to its window. */
    private void tap(String name) {
        View v = find(name);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // A name found inside linked text clicks that link's span directly, instead of touching
        // the view's center.
        if (text instanceof Spanned) { // a link inside the text: tap that link
            Spanned sp = (Spanned) text;
            for (ClickableSpan link : sp.getSpans(0, sp.length(), ClickableSpan.class)) {
                if (sp.subSequence(sp.getSpanStart(link), sp.getSpanEnd(link)).toString().contains(name)) {
                    System.out.println("tap link " + sp.subSequence(sp.getSpanStart(link), sp.getSpanEnd(link)));
                    link.onClick(v);
                    return;
                }
            }
        }
        Rect r = new Rect();
        // The visible part in the window's coordinates, so a view partly scrolled off is tapped
        // where it shows.
        v.getGlobalVisibleRect(r);
        long t = SystemClock.uptimeMillis();
        System.out.println("tap " + describe(v));
        // Down and up are 50 ms apart, far below the long-press timeout, so the view sees a click.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
    }

    /**
     * Prints the top activity, then its dialogs from oldest to newest, then a toast still on
     * screen.
     */
    private void show() {
        System.out.println("[" + top().getClass().getSimpleName() + "]");
        dump(top().getWindow().getDecorView(), 1);
        List<Dialog> showing = dialogs();
        // Walks the newest-first list backwards.
        for (int i = showing.size() - 1; i >= 0; i--) {
            System.out.println("[dialog]");
            dump(showing.get(i).getWindow().getDecorView(), 1);
        }
        // a long toast stays 3.5 s
        if (lastToast != null && SystemClock.uptimeMillis() - lastToastAt <= 3500) {
            System.out.println("[toast] " + toastText(lastToast));
        }
    }

    /**
     * Prints views that are list rows, have text, or have a size and an id other than the two
     * framework containers. Children of an unprinted view keep its depth, so plain wrappers add no
     * indent.
     */
    private void dump(View v, int depth) {
        if (!shown(v)) return;
        String id = idName(v);
        String t = text(v);
        // Direct children of a RecyclerView print as row N, where N is their adapter position.
        boolean row = v.getParent() instanceof RecyclerView;
        // A WebView counts as sized even before it has a size.
        boolean sized = v.getWidth() > 0 && v.getHeight() > 0 || v instanceof WebView;
        boolean print = row || (t != null && !t.isEmpty())
                || sized && id != null && !id.equals("action_bar_root") && !id.equals("content");
        if (print) System.out.println("  ".repeat(depth) + (row ? "row " + ((RecyclerView) v.getParent()).getChildAdapterPosition(v) + ": " : "") + describe(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), print ? depth + 1 : depth);
        }
    }

    /**
     * For example, a checked, selected CheckBox with id cb_agree and text Agree prints as cb_agree
     * "Agree" [x] *; a view without an id prints its class, such as <ImageView>.
     */
    private static String describe(View v) {
        String id = idName(v);
        String t = text(v);
        String s = id != null ? id : "<" + v.getClass().getSimpleName() + ">";
        // Text past 100 characters is cut and ends with an ellipsis.
        if (t != null && !t.isEmpty()) s += " \"" + (t.length() > 100 ? t.substring(0, 100) + "…" : t) + "\"";
        if (v instanceof WebView) s += " " + ((WebView) v).getUrl();
        if (v instanceof Checkable) s += ((Checkable) v).isChecked() ? " [x]" : " [ ]";
        if (v.isSelected()) s += " *";
        return s;
    }

    private static String toastText(Toast toast) {
        // Text-only toasts have no view, so their text comes from ShadowToast.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        List<View> all = new ArrayList<>();
        collect(toast.getView(), all);
        // Otherwise the text is that of the first visible TextView in the toast's view, or empty
        // when there is none.
        for (View v : all) if (v instanceof TextView) return ((TextView) v).getText().toString();
        return "";
    }

    /**
     * Paints the top activity, then each dialog from oldest to newest over a dim scrim, centered;
     * for example, a 600x400 dialog on a 720x1440 screen is drawn at (60, 520).
     */
    private void save(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        // Fails if the root has no size yet, since createBitmap rejects a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        List<Dialog> showing = dialogs();
        for (int i = showing.size() - 1; i >= 0; i--) {
            View dv = showing.get(i).getWindow().getDecorView();
            canvas.save();
            // An alpha of 0x99 out of 0xFF darkens what lies below by about 60 percent.
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        // try-with-resources closes the file even when compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    /** A command that cannot be done as typed. */
    private static class Usage extends RuntimeException {
        Usage(String message) {
            super(message);
        }
    }

    /**
     * Usage errors print as one line. Other errors are first unwrapped from reflection wrappers,
     * such as those from onekey or an IntentService, then print with up to 12 stack frames and
     * their cause.
     */
    private static void report(Throwable t) {
        if (t instanceof Usage) {
            System.out.println("[?] " + t.getMessage());
            return;
        }
        while (t instanceof InvocationTargetException && t.getCause() != null) t = t.getCause();
        System.out.println("[error] " + t);
        StackTraceElement[] st = t.getStackTrace();
        for (int i = 0; i < Math.min(st.length, 12); i++) System.out.println("    at " + st[i]);
        if (t.getCause() != null && t.getCause() != t) System.out.println("    caused by " + t.getCause());
    }
}
