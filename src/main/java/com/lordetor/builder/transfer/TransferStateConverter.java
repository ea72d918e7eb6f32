/*
 * xUtils column converter that stores a TransferState as its integer value() in an INTEGER column
 * and rebuilds it with TransferState.valueOf(int) when reading a cursor.
 */
package com.lordetor.builder.transfer;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

public class TransferStateConverter implements ColumnConverter<TransferState> {

    @Override
    public TransferState getFieldValue(Cursor cursor, int index) {
        return TransferState.valueOf(cursor.getInt(index));
    }

    @Override
    public Object fieldValue2DbValue(TransferState fieldValue) {
        return fieldValue.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
