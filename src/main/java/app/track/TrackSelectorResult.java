/*
 * Holds renderers, per-index selections and an info object in final fields; isSameAt compares two
 * results at one index and hasRenderer checks whether that index has a renderer.
 */
package app.track;

import b.s0_2;

import app.track.d_2;

import p0.f0_2;

public final class TrackSelectorResult {
   public final Object info;
   public final int length;
   public final s0_2[] renderers;
   public final d_2[] selections;

   public TrackSelectorResult(s0_2[] renderers, d_2[] selections, Object info) {
      this.renderers = renderers;
      // The selections array is cloned, so later writes to the caller's array don't change this
      // result; the clone is shallow, and the renderers array is kept as passed.
      this.selections = (d_2[])selections.clone();
      this.info = info;
      this.length = renderers.length;
   }

   public boolean hasRenderer(int index) {
      boolean present;
      if (this.renderers[index] != null) {
         present = true;
      } else {
         present = false;
      }

      return present;
   }

   /**
    * A null other gives false; otherwise the result is true only when f0_2.a accepts both the
    * renderer pair and the selection pair at index.
    */
   public boolean isSameAt(TrackSelectorResult other, int index) {
      boolean same = false;
      if (other == null) {
         return false;
      } else {
         if (f0_2.a(this.renderers[index], other.renderers[index])) {
            boolean selectionsEqual = f0_2.a(this.selections[index], other.selections[index]);
            same = false;
            if (selectionsEqual) {
               same = true;
            }
         }

         return same;
      }
   }
}
