/*
 * Empty subclass of the barcode scanner's CaptureActivity; it adds no behavior.
 */
package vbs.dpworld.app.fragment;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityAnyOrientation extends CaptureActivity {
}
