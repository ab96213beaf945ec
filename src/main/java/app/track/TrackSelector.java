/*
 * Abstract base for track selection: setListener stores the listener field, and subclasses
 * implement select, which returns a TrackSelectorResult, and update.
 */
package app.track;

import b.n_2;
import b.r0_2;
import b.z0;

import b0.c0_2;
import b0.o_2;

import o0.d_2;

public abstract class TrackSelector {
   public d_2 listener;

   public final void setListener(TrackSelector.Listener callback, d_2 listener) {
      this.listener = listener;
   }

   public abstract TrackSelectorResult select(r0_2[] renderers, c0_2 trackGroups, o_2.a_2 periodId, z0 timeline) throws n_2;

   public abstract void update(Object info);

   public interface Listener {
   }
}
