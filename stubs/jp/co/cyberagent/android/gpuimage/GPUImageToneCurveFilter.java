// Stand-in for GPUImage's tone curve filter: only a field's type here.
package jp.co.cyberagent.android.gpuimage;

/**
 * Empty, unlike GPUImage's tone curve filter, a GPUImageFilter.
 */
public class GPUImageToneCurveFilter {
}
