/*
 * Spreads a width surplus or deficit over a group of elements through IArrangeInfo. Expanding
 * gives each element an equal share and hands out the remainder one pixel at a time from the
 * first. Shrinking sorts the elements by their spare room above the minimum and takes equal
 * shares. An element that would drop below its minimum is pinned there, and its unmet share goes
 * to the rest. Shrinking returns the amount it could not remove.
 */
package net.weldenex.mscl.mwt.tablelayout;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/*package*/
final class ArrangeHelper {
    static void expandElements(final Vector<IArrangeInfo> elementList, final int iAdditionalSpace) {
        // Example: 10 pixels over 3 elements gives 4, 3 and 3. The list must not be empty; the row
        // calls this only with non-empty lists.
        int iAdditionalCellSpace = iAdditionalSpace / elementList.size();
        int iRoundErrorPixel = iAdditionalSpace % elementList.size();

        Iterator<IArrangeInfo> iterator = elementList.iterator();
        while (iterator.hasNext()) {
            IArrangeInfo element = iterator.next();
            int iSize = element.getCurrentSize();
            iSize += iAdditionalCellSpace;

            if (iRoundErrorPixel > 0) {
                ++iSize;
                --iRoundErrorPixel;
            }

            element.setSize(iSize);
        }
    }

    static int shrinkElements(final Vector<IArrangeInfo> elementList, final int iFewerSpace) {
        class ShrinkInfo implements Comparable {
            final IArrangeInfo m_info;
            final int m_iCurSize;
            final int m_iMinimumSize;

            ShrinkInfo(final IArrangeInfo info) {
                m_info = info;
                m_iCurSize = info.getCurrentSize();
                m_iMinimumSize = info.getMinimumSize();
            }

            /**
             * Returns 1 when this spare room (current minus minimum) is larger, so Arrays.sort
             * puts the smallest spare room first.
             */
            public int compareTo(final Object arg0) {
                int iCompareWidth = ((ShrinkInfo)arg0).m_iCurSize - ((ShrinkInfo)arg0).m_iMinimumSize;

                if (m_iCurSize - m_iMinimumSize > iCompareWidth) {
                    return 1;
                } else if (m_iCurSize - m_iMinimumSize < iCompareWidth) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }

        // load the w/h info from each field and sort it for space
        // assignment priority
        ShrinkInfo a_shrinkInfo[] = new ShrinkInfo[elementList.size()];
        int iCounter = 0;

        Iterator<IArrangeInfo> iterator = elementList.iterator();
        while (iterator.hasNext()) {
            IArrangeInfo info = iterator.next();
            a_shrinkInfo[iCounter] = new ShrinkInfo(info);

            ++iCounter;
        }

        // Smallest spare room comes first, so elements that reach their minimum early are settled
        // before the others, and their unmet share can go to the later ones.
        Arrays.sort(a_shrinkInfo);

        int iRemainingSpace = iFewerSpace;
        int iCurReducingSpace = iRemainingSpace / a_shrinkInfo.length;
        int iRoundErrorPixel = iRemainingSpace % a_shrinkInfo.length;
        int iAdditionalPixel;

        for (iCounter = 0; iCounter < a_shrinkInfo.length; ++iCounter) {
            ShrinkInfo curInfo = a_shrinkInfo[iCounter];
            iAdditionalPixel = 0;

            if (iRoundErrorPixel > 0) {
                iAdditionalPixel = 1;
                --iRoundErrorPixel;
            }

            // Example: removing 9 from spare rooms of 1, 5 and 10 gives shares of 3. The first
            // element gives only 1 and is pinned, which leaves 8 for the last two, so each gives
            // 4.
            if (curInfo.m_iCurSize - (iCurReducingSpace + iAdditionalPixel) < curInfo.m_iMinimumSize) {
                // subtract w/h saved
                iRemainingSpace -= (curInfo.m_iCurSize - curInfo.m_iMinimumSize);

                // set fix sizes
                curInfo.m_info.setSize(curInfo.m_iMinimumSize);

                // redistribute remaining w/h
                if (iCounter + 1 == a_shrinkInfo.length) {
                    // When the last element is pinned, the rest cannot be removed and goes back to
                    // the caller, which passes it on to the next group of cells.
                    return iRemainingSpace;
                }

                iCurReducingSpace = iRemainingSpace / (a_shrinkInfo.length - iCounter - 1);
                iRoundErrorPixel = iRemainingSpace % (a_shrinkInfo.length - iCounter - 1);
            } else {
                // assign desired space
                curInfo.m_info.setSize(curInfo.m_iCurSize - (iCurReducingSpace + iAdditionalPixel));

                // reduce remaining w/h accordingly
                iRemainingSpace -= (iCurReducingSpace + iAdditionalPixel);
            }
        }

        return iRemainingSpace;
    }
}
