/*
 * Adds no fields or behaviour; it gives balance-change records their own serializable type
 * carrying every WithDrawRecordModel field.
 */
package com.zenvirix.jiubaihui.base.account.model;

import com.zenvirix.jiubaihui.model.user.WithDrawRecordModel;
import java.io.Serializable;

/**
 * One balance change (user/accountchangefees). It is a WithDrawRecordModel, so the shared record adapter can show it; all fields come from there.
 */
public class UserInComeListModel extends WithDrawRecordModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
