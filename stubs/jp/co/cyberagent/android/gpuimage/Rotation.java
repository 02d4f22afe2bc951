// Stand-in for GPUImage's Rotation: quarter turns clockwise, in order.
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {NORMAL, ROTATION_90, ROTATION_180, ROTATION_270}
