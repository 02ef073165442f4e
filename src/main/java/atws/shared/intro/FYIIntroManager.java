/*
 * Manages FYI intros kept in per-user persistent storage and answers the FYI notification layer
 * through IFYIBaseIntroManager. Descriptor states live in the inherited list and are saved after
 * each change. m_fyiIntros holds the intro notification objects whose read flags and counts are
 * reported. It is created in initIntros, which the base constructor calls, so it exists once
 * construction ends.
 */
package atws.shared.intro;

import atws.shared.persistent.BasePersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import com.connection.util.BaseUtils;
import com.ib.utils.IProcessor;

import feature.fyi.lib.model.FYIBaseIntro;

import fyi.intro.IFYIBaseIntroManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FYIIntroManager extends BaseIntroManager.UserPersistentIntroManager implements IFYIBaseIntroManager {

    public List m_fyiIntros;

    /**
     * The casts assume the base class passes the storage from locatePersistentStorage and the list
     * from createIntroDescriptors; any other type raises ClassCastException.
     */
    @Override public void saveIntros(BasePersistentStorage storage, IntroDescriptorsList introDescriptors) {
        saveIntros((UserPersistentStorage) storage, (FYIIntroDescriptorsList) introDescriptors);
    }

    @Override public void loadIntros(BasePersistentStorage storage, IntroDescriptorsList introDescriptors) {
        loadIntros((UserPersistentStorage) storage, (FYIIntroDescriptorsList) introDescriptors);
    }

    @Override public FYIIntroDescriptorsList createIntroDescriptors() {
        return new FYIIntroDescriptorsList();
    }

    public void loadIntros(UserPersistentStorage loadingStorage, FYIIntroDescriptorsList introDescriptors) {
        loadingStorage.loadFYIIntros(introDescriptors);
    }
    
    public void saveIntros(UserPersistentStorage savingStorage, FYIIntroDescriptorsList introDescriptors) {
        savingStorage.saveFYIIntro(introDescriptors);
    }

    @Override public void initIntros(boolean cleanInstall) {
        m_fyiIntros = new ArrayList();
        for (Iterator i = introDescriptors().iterator(); i.hasNext();) {
            FYIIntroDescriptor introDescr = (FYIIntroDescriptor) i.next();
        }
    }

    /**
     * Marks the descriptor done and saves first, then flags the first intro with that id as read.
     * Returns true only when such an intro was found in m_fyiIntros.
     */
    @Override public boolean markNotificationRead(String id) {
        markIntroAsDone(id);
        for (Iterator i = m_fyiIntros.iterator(); i.hasNext();) {
            FYIBaseIntro intro = (FYIBaseIntro) i.next();
            if (BaseUtils.equals(intro.id(), id)) {
                intro.markRead(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Offers each descriptor, in list order, to the processor, which must return a Boolean. The
     * first true stops the walk and saves state; if nothing matches, nothing is saved.
     */
    public void processIntro(IProcessor proc) {
        for (Iterator i = introDescriptors().iterator(); i.hasNext();) {
            FYIIntroDescriptor introDescr = (FYIIntroDescriptor) i.next();
            boolean res = (Boolean) proc.process(introDescr);
            if (res) {
                saveState();
                return;
            }
        }
    }

    /**
     * Empties the descriptor list and then persists the empty list.
     */
    public void resetIntros() {
        introDescriptors().clear();
        saveState();
    }
    
    public void showIntroNow(String fyiId) {
        FYIIntroDescriptor.composeFyiIntroId(fyiId);
        for (Iterator i = introDescriptors().iterator(); i.hasNext();) {
            FYIIntroDescriptor introDescr = (FYIIntroDescriptor) i.next();
        }
        saveState();
    }

    /**
     * Returns a copy of the intros minus those the network list already contains, compared with
     * equals. Example: intros A, B, C with a network list holding B gives A, C. With no intros it
     * returns the shared immutable empty list.
     */
    @Override public List introsToInject(List networkNotifications) {
        if (m_fyiIntros == null || m_fyiIntros.size() == 0) {
            return Collections.EMPTY_LIST;
        } else {
            List res = new ArrayList(m_fyiIntros);
            for (Iterator i = m_fyiIntros.iterator(); i.hasNext();) {
                FYIBaseIntro intro = (FYIBaseIntro) i.next();
                if (networkNotifications.contains(intro)) {
                    res.remove(intro);
                }
            }
            return res;
        }
    }

    /**
     * Counts the intros whose read flag is still false.
     */
    @Override public int unReadIntrosCount() {
        int res = 0;
        for (Iterator i = m_fyiIntros.iterator(); i.hasNext();) {
            FYIBaseIntro intro = (FYIBaseIntro) i.next();
            if (!intro.read()) {
                res++;
            }
        }
        return res;
    }

}
