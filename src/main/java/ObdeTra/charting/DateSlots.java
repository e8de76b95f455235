/*
 * Holds two independent sets of chart dates (anchor, pivot, start, end), each with a done flag and
 * an array of SeriesRegistry items. The boolean firstSlot routes every slot-dependent getter and
 * setter to one set or the other, so callers pick a slot with setFirstSlot and then use the same
 * accessors for either slot. Only the start date is normalized on the way in. The A and B
 * visibility flags sit outside this routing.
 */
package ObdeTra.charting;

import java.util.Date;

import ObdeTra.data.SeriesRegistry;
import ObdeTra.util.DateUtil;

//transports date parameters for two date slots; firstSlot selects the slot that is read and written...

public class DateSlots {

  /**
   * Each slot keeps its own four dates, and each stays null until its setter runs while that slot
   * is active.
   */
  private Date anchorFirst, pivotFirst, startFirst, endFirst;
  private Date anchorSecond, pivotSecond, startSecond, endSecond;
  /**
   * Defaults to the first slot, and every slot-dependent accessor reads this flag at call time, so
   * switch it before reading or writing the other slot's values.
   */
  private boolean firstSlot = true;
  /**
   * The visibility flags are shared and do not change when the active slot changes.
   */
  private boolean visibleA = true;
  private boolean visibleB = true;
  /**
   * The done flags start false, and only markDone ever changes them, always to true; nothing in
   * this class resets them.
   */
  private boolean doneFirst = false;
  private boolean doneSecond = false;
  private SeriesRegistry[] firstItems, secondItems;

  /**
   * The arrays are stored as given, and getItems hands back these same references.
   */
  public DateSlots(SeriesRegistry[] a, SeriesRegistry[] b) {
    firstItems = a;
    secondItems = b;
  }

  public boolean getVisibleA() {
    return visibleA;
  }

  public void setVisibleA(boolean aVis) {
    visibleA = aVis;
  }
  public boolean getVisibleB() {
    return visibleB;
  }

  public void setVisibleB(boolean bVis) {
    visibleB = bVis;
  }
  public void setFirstSlot(boolean flag) {
    firstSlot = flag;
  }

  public boolean getFirstSlot() {
    return firstSlot;
  }

  public boolean isSecondaryActive() {
    return !firstSlot;
  }

  // the active slot has loaded data
  public boolean hasData() {
    // Delegates to isDone, so it reports the done flag of whichever slot is active now.
    return isDone();
  }

  public SeriesRegistry[] getItems() {

    if (firstSlot) {
      return firstItems;
    } else {
      return secondItems;
    }

  }

  public void setStart(Date s) {
    if (firstSlot) {
      // Start is the only date passed through DateUtil.normalize; end, anchor and pivot are stored
      // exactly as given.
      startFirst = DateUtil.normalize(s);
    } else {
      startSecond = DateUtil.normalize(s);
    }
  }

  public void setEnd(Date e) {
    if (firstSlot) {
      endFirst = e;
    } else {
      endSecond = e;
    }
  }

  public void setAnchor(Date a) {

    if (firstSlot) {

      anchorFirst = a;

    } else {
      anchorSecond = a;
    }

  }

  public void setPivot(Date p) {

    if (firstSlot) {
      pivotFirst = p;
    } else {
      pivotSecond = p;
    }

  }
  public boolean isDone() {

    if (firstSlot) {
      return doneFirst;
    } else {
      return doneSecond;
    }

  }

  public void markDone() {

    if (firstSlot) {
      doneFirst = true;
    } else {
      doneSecond = true;
    }

  }

  public Date getStart() {

    if (firstSlot) {
      return startFirst;
    } else {
      return startSecond;
    }

  }

  public Date getEnd() {

    if (firstSlot) {
      return endFirst;
    } else {
      return endSecond;
    }
  }
  public Date getAnchor() {

    if (firstSlot) {
      return anchorFirst;
    } else {
      return anchorSecond;
    }

  }
  public Date getPivot() {
    if (firstSlot) {
      return pivotFirst;
    } else {
      return pivotSecond;
    }
  }

}
