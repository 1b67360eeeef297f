// Stand-in for the Flutter embedding (io.flutter): the Flutter fragment, a plain androidx Fragment here.
package io.flutter.embedding.android;

import androidx.fragment.app.Fragment;

/**
 * Base class only: its subclasses call none of its own members.
 */
public class FlutterFragment extends Fragment {
}
