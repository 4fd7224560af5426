/*
 * Replays a script of steps against the game so a session can be watched without a device. play
 * picks the activity class from a system property and reads the step lines, or uses a default of a
 * three-second wait and a shot named menu. It starts the activity in a GameHost and sends each
 * step to the matching host call. After every step it prints each intent the activity started and
 * checks whether the activity is finishing. A finishing activity is destroyed once, and every
 * later step except restart is skipped.
 */
package com.g2m.ge.android.engine;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the game under Robolectric and plays the steps of the file
 * named by -Dplay.input, one a line: tap X Y, key NAME, text WORDS, wait MS, shot NAME, pause,
 * resume, restart. -Dplay.activity=MainActivityTrial starts the trial build, -Dplay.build=debug
 * the debug build. It prints the game's log and each intent the activity starts, and asserts
 * nothing.
 */
@RunWith(GameHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class GamePlayer
{
    @Test
    public void play() throws Exception
    {
        // The name is appended to this package, so it must be a simple class name here; an unknown
        // name throws ClassNotFoundException, and a class not extending MainActivity makes
        // asSubclass throw ClassCastException, both before anything starts.
        String name = System.getProperty("play.activity", "MainActivity");
        Class<? extends MainActivity> type =
            Class.forName("com.g2m.ge.android.engine." + name).asSubclass(MainActivity.class);
        String input = System.getProperty("play.input");
        // readAllLines reads the whole file as UTF-8 and throws if it is missing.
        List<String> steps = (input == null) ? List.of("wait 3000", "shot menu") : Files.readAllLines(Paths.get(input));
        GameHost host = new GameHost();
        host.start(type);
        // Set once host.finish has run for the current activity, so finish is called at most once
        // per start.
        boolean finished = false;

        for (String line : steps)
        {
            // The limit of 2 keeps everything after the first whitespace run in words[1], so "text
            // hello world" passes "hello world" whole; a step that needs an argument but has none
            // throws on words[1].
            String[] words = line.trim().split("\\s+", 2);
            // Blank lines and lines starting with # are skipped without being echoed.
            if (words[0].isEmpty() || words[0].startsWith("#"))
            {
                continue;
            }
            System.out.println("> " + line.trim());
            // Once finished, only restart can bring an activity back, so other steps are reported
            // and dropped.
            if (finished && !words[0].equals("restart"))
            {
                System.out.println("  (the activity has finished)");
                continue;
            }
            switch (words[0])
            {
                case "tap":
                    // "tap 10 20" gives xy = {"10", "20"}; a missing or non-numeric coordinate
                    // throws and ends the run.
                    String[] xy = words[1].trim().split("\\s+");
                    host.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                    break;
                case "key":
                    host.key(words[1].trim());
                    break;
                case "text":
                    host.text(words[1]);
                    break;
                case "wait":
                    host.idle(Long.parseLong(words[1].trim()));
                    break;
                case "shot":
                    System.out.println("  wrote " + host.viewShot(words[1].trim()));
                    break;
                case "pause":
                    host.pause();
                    break;
                case "resume":
                    host.resume();
                    break;
                case "restart":
                    // A live activity is finished before a fresh one of the same type starts;
                    // after a finish it starts directly.
                    if (!finished)
                    {
                        host.finish();
                    }
                    host.start(type);
                    finished = false;
                    break;
                default:
                    System.out.println("  unknown step");
            }
            // nextIntent yields null once none are left, so this drains every intent started
            // during the step.
            for (Intent intent = host.nextIntent(); intent != null; intent = host.nextIntent())
            {
                System.out.println("  started activity: " + intent);
            }
            // Checked after every step, restart included, so a step that finishes the activity is
            // reported right where it happened.
            if (host.activity.isFinishing() && !finished)
            {
                System.out.println("  the activity finished; the host destroys it");
                host.finish();
                finished = true;
            }
        }
        // Skipped when the last step already finished the activity, so it is never finished twice.
        if (!finished)
        {
            host.finish();
        }
    }
}
