package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for appcompat-v7's AppCompatActivity, which no registry here serves. It is the served
 * support-v4 FragmentActivity under the name MainActivity extends, and adds nothing: the sources
 * call only what FragmentActivity and Activity already hold.
 */
public class AppCompatActivity extends FragmentActivity {
}
