/*
 * Holds a table of fixed-length records with numbered, typed fields in one growable byte buffer,
 * and converts it to and from a binary package: a 7-byte header, 4 bytes per field descriptor,
 * then the records back to back. SetPackage and SetFieldInfo decode a package into the layout and
 * rows, and MakePackage encodes a slice of rows. AddPackage decodes into a temporary table and
 * merges it in, widening or extending the layout by field number before appending rows. Field
 * access goes through a record cursor set by Goto and its variants; getters and setters act on the
 * current record and do nothing, or return 0 or "", while the cursor is -1. Fields are looked up
 * by field number through m_iFieldSerno, not by position.
 */
package com.sellalia.net;

import com.sellalia.utils.STD;

public final class MDBF {
    /**
     * Type codes stored in each descriptor's type byte; the value getters handle only these three
     * and give 0 or an empty string for any other.
     */
    public static final int FT_CHAR = 0;
    public static final int FT_INT = 1;
    public static final int FT_WCHAR = 3;

    /**
     * Field numbers are one byte, so m_iFieldSerno has one slot per possible number, and at most
     * this many descriptors are kept.
     */
    public static final int MAX_MDBF_FIELD_NUM = 256;
    /**
     * Used only as the initial capacity of DispData's buffer.
     */
    public static final int MAX_MDBF_FIELD_WIDTH = 4096;

    /**
     * Header layout: field count byte at +0, then shorts for the table's record count at +1, the
     * start record at +3 and the records carried at +5.
     */
    public static final int MDBF_FIELD_HEAD_LEN = 7;
    /**
     * Each descriptor is a field number byte, a width short and a type byte, in that order for
     * both encoding and decoding.
     */
    public static final int MDBF_FIELD_LEN = 4;

    /**
     * Descriptors in record order; the first m_iFieldNum are live, and every slot is preallocated
     * so the decoders fill them in place.
     */
    MDBF_FieldInfo[] m_FieldInfo_Tail =new MDBF_FieldInfo[MAX_MDBF_FIELD_NUM];
    /**
     * Records are stored contiguously, with record k at byte k * m_iRecordLen.
     */
    tagListBuffer m_RecData;
    int m_iRecordLen;     /* 记录数据长度  */
    int m_iRecordNum;     /* 当前记录数    */
    int m_iFieldNum;      /* 当前字段数    */
    /**
     * m_iRecno and m_CurrRecStart are both -1 when no record is selected, and every field accessor
     * checks m_CurrRecStart for that.
     */
    int m_iRecno;         /* 对应记录号    */
    int m_CurrRecStart;   /* 当前记录在数据中的起始位置 */

    int m_iTotalRecNum;
    int m_iStartRecNum;

    /**
     * Indexed by field number; holds the position plus one in m_FieldInfo_Tail, with 0 meaning the
     * number is not in the layout.
     */
    byte[]  m_iFieldSerno;     /* 字段号对应序号                */

    /**
     * Resolves a field number (0 to 255) to its descriptor, or null if unmapped; for a repeated
     * number the map points to the later descriptor.
     */
    MDBF_FieldInfo GetFieldInfo(int index) {
        int no=m_iFieldSerno[index];
        if(no==0) return null;
        return m_FieldInfo_Tail[no-1];
    }

    /**
     * Reserves one more record at the end of the buffer and moves the cursor onto it, returning
     * its index.
     */
    int Append() {
        m_RecData.Add(m_iRecordLen);
        m_iRecordNum++;
        return  GotoEnd();
    }

    /**
     * Copies num whole records from rec starting at offset, assuming they already use this table's
     * layout, and leaves the cursor on the last record.
     */
    int Append(byte[] rec,int offset,int num) {
        m_RecData.Add(rec, offset, m_iRecordLen * num);
        m_iRecordNum += num;
        return GotoEnd();
    }

    /**
     * Bulk-copies every record of dbf byte for byte, so it is only meaningful when isEqualField
     * holds.
     */
    int AppendSame(MDBF dbf) {
        return Append((dbf).m_RecData.GetPtr(),0,((dbf).GetRecNum()));
    }

    /**
     * Compares descriptors position by position, including start and maxlen; because maxlen
     * changes with SetFieldValueINT and AddField, two tables with the same columns can still
     * compare unequal and take AppendDiffer's per-field path.
     */
    boolean isEqualField(MDBF dbf) {
        if (GetFieldNum()== (dbf).GetFieldNum()) {
            for (int i=0;i<GetFieldNum();i++)
            {
                if (!m_FieldInfo_Tail[i].isEqual(dbf.m_FieldInfo_Tail[i])) return false;   //不相等
            }
            return true;
        }
        return false;
    }

    /**
     * Appends dbf's records, converting between layouts by field number: for each source record a
     * blank record is appended, and each source field whose number exists here is copied into it,
     * truncated to the narrower width. Example: a source width of 10 into a target width of 6
     * copies the first 6 bytes; target fields missing from the source keep their blank bytes.
     */
    int AppendDiffer(MDBF dbf) {
        if (isEqualField(dbf)) return AppendSame(dbf);

        byte[] pdata;
        MDBF_FieldInfo p;
        for (int j=0;j<(dbf).GetRecNum();j++)
        {
            Append();
            (dbf).Goto(j);
            // dbf's cursor is moved here as a side effect; the target buffer is fetched after
            // Append on every copy because Append can replace the backing array.
            pdata = (dbf).m_RecData.GetPtr();
            for (int i = 0; i < (dbf).GetFieldNum(); i++)
            {
                p = (dbf).m_FieldInfo_Tail[i]; //取得该字段信息
                MDBF_FieldInfo q = GetFieldInfo(p.no & 0xFF);
                if (q == null) continue;
                System.arraycopy(pdata, dbf.m_CurrRecStart+p.start, m_RecData.GetPtr(), m_CurrRecStart+q.start, Math.min(p.width, q.width));
            }
        }
        return GotoEnd();
    }

    /**
     * Preallocates all descriptor slots and the number map once; Init only resets them.
     */
    public MDBF() {
        for (int i=0;i<MAX_MDBF_FIELD_NUM;i++)
        {
            m_FieldInfo_Tail[i]=new MDBF_FieldInfo();
        }
        m_iFieldSerno=new byte[MAX_MDBF_FIELD_NUM];
        m_RecData=new tagListBuffer();
        Init();
    }

    /**
     * Resets counts, cursor and the number map, and empties the buffer while keeping its allocated
     * array, so a reused instance starts with no fields or records.
     */
    public void Init() {
        m_iRecordLen = 0;
        m_iRecordNum = 0;
        m_iFieldNum = 0;
        m_iRecno    = 0;
        m_CurrRecStart=0;
        m_iTotalRecNum=0;
        m_iStartRecNum=0;
        STD.memset(m_iFieldSerno,0,m_iFieldSerno.length);
        m_RecData.Empty();
    }

    public void Free() {
        Init();
    }

    /**
     * Replaces this table with the package at data[start, start+size) and returns the bytes
     * consumed, or -1 if the header, descriptors or records do not fit or a descriptor is
     * rejected. A field count of zero or less consumes only the header and leaves the table empty.
     * Example: 2 fields of widths 4 and 10 with 3 records give a 14-byte record and consume 7 + 8
     * + 42 = 57 bytes.
     */
    public int SetPackage(byte[] data,int start,int size) {
        int i=-1;
        Init();
        if(size >= MDBF_FIELD_HEAD_LEN) {
            int offset=start;
            int iRecordNum = ByteUtil.getShort(data, offset+5);//m_sRecNo;
            int iFieldNum  = ByteUtil.getByte(data, offset);//m_cFieldNo;
            if( iFieldNum <= 0 ) return MDBF_FIELD_HEAD_LEN;  /* 没有字段信息块 */

            m_iTotalRecNum=ByteUtil.getShort(data, offset+1);
            m_iStartRecNum=ByteUtil.getShort(data, offset+3);
            size    -= MDBF_FIELD_HEAD_LEN;
            offset  += MDBF_FIELD_HEAD_LEN;

            int ifieldSize = iFieldNum * MDBF_FIELD_LEN;
            if( size >= ifieldSize ) {
                i=MDBF_FIELD_HEAD_LEN;
                if( SetFieldInfo(data, offset,iFieldNum) < 0 ) return -1;
                size      -= ifieldSize;
                offset    += ifieldSize;
                i         += ifieldSize;
                // Multiplied in long so a large record length times record count cannot wrap
                // before the size check.
                long recSize = (long) m_iRecordLen * iRecordNum;
                ifieldSize = (int) recSize;
                // A negative count or too few remaining bytes discards the decoded layout as well.
                if( iRecordNum < 0 || size < recSize )
                {
                    Init();
                    i = -1;
                } else {
                    Append(data, offset, iRecordNum);
                    i+=ifieldSize;
                }
            }
        }
        return i;
    }

    /**
     * Decodes a package into a temporary table and merges it into this one, returning SetPackage's
     * result; -1 leaves this table untouched. An empty table simply becomes a copy of the package;
     * otherwise the layouts are merged by field number before the package's records are appended.
     */
    public int AddPackage(byte[] data,int offset,int size) {
        MDBF  t_dbf =new MDBF();
        int i=t_dbf.SetPackage(data,offset,size);
        if( i > 0 ) {
            if ( m_iRecordNum == 0)
            {
                Copy(t_dbf, 0, -1);
            } else {
                int dstFieldChangeFlag = 0;
                if( !isEqualField(t_dbf)) {
                    //先处理字段，再处理记录
                    int fieldnum=0;
                    MDBF_FieldInfo psrc;
                    MTC_FieldInfo pdst;
                    // The merged layout lists this table's fields first in their order, then
                    // package fields with new numbers, and an existing field is widened when the
                    // package's copy is wider.
                    MTC_FieldInfo  fields[]=new MTC_FieldInfo[MAX_MDBF_FIELD_NUM];
                    for (int k=0;k< MAX_MDBF_FIELD_NUM;k++)
                    {
                        fields[k]=new MTC_FieldInfo();
                    }
                    psrc= m_FieldInfo_Tail[0];
                    pdst=fields[0];
                    for (int k = 0; k < GetFieldNum(); k++) {
                        psrc=m_FieldInfo_Tail[k];
                        pdst=fields[k];
                        pdst.no        = psrc.no;
                        pdst.type      = psrc.type;
                        pdst.width     = psrc.width;
                        fieldnum++;
                    }
                    psrc=t_dbf.m_FieldInfo_Tail[0];
                    for (int k = 0; k < t_dbf.GetFieldNum(); k++) {
                        psrc=t_dbf.m_FieldInfo_Tail[k];
                        pdst=fields[0];
                        int m;
                        for (m=0;m<fieldnum;m++) {
                            pdst=fields[m];
                            if( (pdst.no==psrc.no))  break;
                        }
                        if( m == fieldnum )  {
                            // New fields beyond 256 are dropped, and AppendDiffer then skips their
                            // package values.
                            if(fieldnum < MAX_MDBF_FIELD_NUM) {
                                pdst=fields[fieldnum];
                                pdst.no        = psrc.no;
                                pdst.type      = psrc.type;
                                pdst.width     = psrc.width;
                                fieldnum++;
                                dstFieldChangeFlag=1;
                            }
                        } else  {
                            if( psrc.width > pdst.width) {
                                pdst.width=psrc.width;
                                dstFieldChangeFlag=1;
                            }
                        }
                    }
                    // Only an added or widened field forces a rebuild: existing records are
                    // re-laid out into a fresh table with the merged layout and copied back, so
                    // the final AppendDiffer maps package fields onto it. If the layouts differed
                    // without such a change, the current layout is kept and AppendDiffer still
                    // maps by number.
                    if (dstFieldChangeFlag == 1) {
                        MDBF  t_dbf1=new MDBF();
                        t_dbf1.SetFieldInfo(fields,fieldnum);
                        t_dbf1.AppendDiffer(this);
                        Copy(t_dbf1);
                    }
                }
                AppendDiffer(t_dbf);
            }
        }
        return i;
    }

    /**
     * Writes a header, descriptors and up to num records from record start into out at offset,
     * fitting as many whole records as size allows, and returns the bytes written. Example: size
     * 100, 2 fields and record length 14 fit (100 - 7 - 8) / 14 = 6 records. The caller keeps
     * start plus the fitted count within the record count.
     */
    public int MakePackage(int start,int num,byte[] out,int offset,int size) {
        int  i = MDBF_FIELD_HEAD_LEN;
        if( m_iRecordNum != 0 && num > 0 && m_iRecordLen > 0 )
        {
            int  j = m_iFieldNum * MDBF_FIELD_LEN;
            int m=(size-MDBF_FIELD_HEAD_LEN-j)/m_iRecordLen;
            num=Math.min(num,m);
            // When not even one record fits, only a 7-byte header with zero fields and zero
            // records is written.
            if( num <= 0 )
            {
                //encode m_cFieldNo
                ByteUtil.putByte(out,offset,(byte)0);
                //encode m_sRecNo
                ByteUtil.putShort(out, offset+1, (short) m_iRecordNum);
                //encode m_iStartRecNum
                ByteUtil.putShort(out, offset+3, (short) start);
                //encode num
                ByteUtil.putShort(out, offset+5, (short) 0);
            } else {
                // The header's record-count short carries this table's own record count, and start
                // is written as given.
                i = num*m_iRecordLen;
                //encode m_cFieldNo
                ByteUtil.putByte(out, offset, (byte) m_iFieldNum);
                //encode m_sRecNo
                ByteUtil.putShort(out, offset+1, (short) m_iRecordNum);
                //encode m_iStartRecNum
                ByteUtil.putShort( out,offset+3,(short) start);
                //encode num
                ByteUtil.putShort(out, offset+5, (short) num);
                int i0=MDBF_FIELD_HEAD_LEN;
                MDBF_FieldInfo p ;
                for (int k = 0; k < m_iFieldNum; k++) {
                    p=m_FieldInfo_Tail[k];
                    //encode p.no
                    ByteUtil.putByte( out,offset+i0,p.no);
                    i0++;
                    //encode p.width
                    ByteUtil.putShort( out,offset+i0,p.width);
                    i0+=2;
                    //encode p.type
                    ByteUtil.putByte(out,offset+i0,p.type);
                    i0+=1;
                }
                // Records are contiguous, so the slice starts at byte start * m_iRecordLen.
                System.arraycopy(m_RecData.GetPtr(), m_iRecordLen*start,out,i0+offset, i);
                i += j + MDBF_FIELD_HEAD_LEN;
            }
        } else {
            // For an empty table, non-positive num or zero record length, eight zero bytes are
            // written, so out needs room for 8, while 7 is returned.
            ByteUtil.putLong(out, offset, 0L);
        }
        return i;
    }

    /**
     * Encodes the whole table, still bounded by size.
     */
    public int MakePackage(byte[] out,int offset,int size) {
        return MakePackage(0, m_iRecordNum,out,offset,size);
    }

    /**
     * Decodes up to 256 descriptors after resetting the table, giving each field the next start
     * offset. Example: widths 4 then 10 give starts 0 and 4 and a record length of 14. A negative
     * width, or a running length of the earlier fields above Short.MAX_VALUE, resets the table and
     * returns -1.
     */
    int SetFieldInfo(byte[] fieldinfo,int offset,int fieldnum) {
        Init();
        m_iFieldNum = Math.min(fieldnum, MAX_MDBF_FIELD_NUM);

        MDBF_FieldInfo pdst, psrc= m_FieldInfo_Tail[0];

        for( int i = 0; i < m_iFieldNum; i++ ) {
            pdst = m_FieldInfo_Tail[i];
            //decode pdst.no
            pdst.no = ByteUtil.getByte(fieldinfo, offset);
            offset++;
            // A repeated field number remaps to the later descriptor; the earlier one still takes
            // space in the record.
            m_iFieldSerno[pdst.no & 0xFF]=(byte) (i+1);
            //decode pdst.width
            pdst.width =  ByteUtil.getShort(fieldinfo, offset);
            offset+=2;
            //decode pdst.type
            pdst.type =  ByteUtil.getByte(fieldinfo, offset);
            offset++;
            if( pdst.width < 0 || m_iRecordLen > Short.MAX_VALUE ) {
                Init();
                return -1;
            }
            pdst.start = (short) m_iRecordLen;
            m_iRecordLen += pdst.width;
            pdst.maxlen = 0;
        }
        return m_iFieldNum;
    }

    /**
     * Builds a layout from in-memory descriptors the same way but without width checks; AddPackage
     * uses it for the merged layout.
     */
    int SetFieldInfo(MTC_FieldInfo[] fieldinfo,int fieldnum) {
        Init();
        m_iFieldNum = Math.min(fieldnum,MAX_MDBF_FIELD_NUM);
        MTC_FieldInfo psrc= fieldinfo[0];
        MDBF_FieldInfo pdst= m_FieldInfo_Tail[0];
        for (int i = 0; i < m_iFieldNum; i++) {
            psrc=fieldinfo[i];
            pdst=m_FieldInfo_Tail[i];
            pdst.no = psrc.no;
            m_iFieldSerno[pdst.no & 0xFF]=(byte)(i+1);
            pdst.type      = psrc.type;
            pdst.start     = (short) m_iRecordLen;
            pdst.width     = psrc.width;
            m_iRecordLen  += pdst.width;
            pdst.maxlen    = 0;
        }
        return m_iFieldNum;
    }

    public int GetFieldNum() {
        return m_iFieldNum;
    }

    /**
     * Maps a position to its field number; an out-of-range position gives -1.
     */
    public int GetFieldNo(int pos) {
        if(pos >=0 && pos< m_iFieldNum) {
            return  m_FieldInfo_Tail[pos].no;
        }
        return -1;
    }

    /**
     * Zeroes every byte of the current record; does nothing without a cursor.
     */
    public void InitRecord() {
        if( m_CurrRecStart != -1 ) STD.memset(m_RecData.GetPtr(),m_CurrRecStart,m_iRecordLen);
    }

    /**
     * Selects a record and computes its byte offset; any out-of-range position, including on an
     * empty table, clears the cursor to -1.
     */
    public int Goto(int pos) {
        if( pos >= 0 && pos < m_iRecordNum ) {
            m_iRecno = pos;
            m_CurrRecStart = (m_iRecno*m_iRecordLen);
            return m_iRecno;
        } else {
            m_iRecno       = -1;
            m_CurrRecStart = -1;
            return -1;
        }
    }

    public int GotoFirst() {
        return Goto(0);
    }

    public int GotoEnd() {
        return Goto(m_iRecordNum-1);
    }

    /**
     * From a cleared cursor (-1) this selects record 0, so iteration restarts instead of staying
     * off the end.
     */
    public int GotoNext() {
        return Goto((m_iRecno+1));
    }

    /**
     * From a cleared cursor this asks for -2, so the cursor stays cleared.
     */
    public int GotoPrev() {
        return Goto((m_iRecno-1));
    }

    public int GetCurrRec() { return m_iRecno; }
    public int GetRecNum() { return m_iRecordNum; }
    public int GetTotalRecNum() { return m_iTotalRecNum; }
    public int GetStartRecNo() { return m_iStartRecNum; }

    public void SetFieldValueINT(int index,int p_value) {
        SetFieldValueINT(index,(long)p_value);
    }

    /**
     * Clears the field's bytes first, then writes the value only for FT_INT fields of width 1, 2,
     * 4 or 8, truncated to that width; other types or widths are left zeroed. maxlen records the
     * width written.
     */
    public void SetFieldValueINT(int index,long p_value) {
        MDBF_FieldInfo p=GetFieldInfo(index);
        if ( p==null || m_CurrRecStart == -1 ) {
            return;
        }
        int data_offset=m_CurrRecStart+p.start;
        //先清空字段值
        STD.memset(m_RecData.GetPtr(), data_offset, p.width);
        byte[] pdata=m_RecData.GetPtr();
        switch( p.type )
        {
            case FT_INT :
                if (p.width == 1) {
                    ByteUtil.putByte(pdata, data_offset, (byte) p_value);
                    p.maxlen = 1;
                } else if (p.width == 2) {
                    ByteUtil.putShort(pdata,data_offset,(short)p_value);
                    p.maxlen = 2;
                } else if (p.width == 4) {
                    ByteUtil.putInt(pdata,data_offset,(int)p_value);
                    p.maxlen = 4;
                } else if (p.width == 8) {
                    ByteUtil.putLong(pdata,data_offset,p_value);
                    p.maxlen = 8;
                }
                break;
        }
    }

    public void SetFieldValueINT(int index,short p_value) {
        SetFieldValueINT(index,(long)p_value);
    }

    /**
     * The char widens to long without sign, while the short overload keeps its sign.
     */
    public void SetFieldValueINT(int index,char p_value) {
        SetFieldValueINT(index,(long)p_value);
    }

    /**
     * Copies size bytes into the field without bounding them by its width; a size above the width
     * runs into the following fields of the record.
     */
    public void SetFieldValueBuffer(int index,byte[] buff,int offset,int size) {
        MDBF_FieldInfo p=GetFieldInfo(index);
        if( p != null && m_CurrRecStart != -1) System.arraycopy(buff,offset,m_RecData.GetPtr(),m_CurrRecStart+p.start,size);
    }

    /**
     * Narrows the 64-bit result to its low 32 bits.
     */
    public int GetFieldValueINT(int index) {
        return (int)GetFieldValueINT64(index);
    }


    /**
     * Reads up to len/2 two-byte chars through ByteUtil.getChar and stops at the first zero char;
     * an odd trailing byte is ignored.
     */
    public static StringBuffer wcharToString(byte[] data,int offset,int len)
    {
        int num=len/2;
        StringBuffer str=new StringBuffer(num);
        for(int j=0;j<num;j++) {
            char c=ByteUtil.getChar(data, offset);
            if (c==0) break;
            offset+=2;
            str.append(c);
        }
        return str;
    }

    /**
     * Only widths 1, 2, 4 and 8 are decoded; any other width yields 0.
     */
    static long s_GetFieldValueINT64(byte[] pdata,int offset,int len) {
        if(len==1) {
            return ByteUtil.getByte(pdata, offset);
        } else if(len==2) {
            return ByteUtil.getShort(pdata, offset);
        } else if(len==4) {
            return ByteUtil.getInt(pdata, offset);
        } else if(len==8) {
            return ByteUtil.getLong(pdata, offset);
        }
        return 0;
    }

    /**
     * Converts a field to a number by type: integer fields are decoded by width, and text fields
     * are parsed as decimal with Long.valueOf, which throws NumberFormatException on non-numeric
     * text. Empty text, other types, a missing field or no cursor give 0.
     */
    public long GetFieldValueINT64(int index) {
        long l=0;
        MDBF_FieldInfo p=GetFieldInfo(index);
        if( p!=null && m_CurrRecStart!=-1 ) {
            int data_offset=m_CurrRecStart+p.start;
            byte[] pdata=m_RecData.GetPtr();
            switch( p.type )
            {
                case FT_CHAR:
                {
                    int iTemp_len=STD.getByteStringLen(pdata, data_offset, p.width);
                    // Bytes are decoded with the platform default charset.
                    String str=new String(pdata, data_offset, iTemp_len);
                    if(str.length()>0) l=Long.valueOf(str);
                }
                break;

                case FT_INT :
                    l =s_GetFieldValueINT64(pdata,data_offset,p.width);
                    break;

                case FT_WCHAR:
                {
                    StringBuffer str=wcharToString(pdata, data_offset, p.width);
                    if(str.length()>0) l=Long.valueOf(str.toString());
                }
                break;
            }
        }
        return l;
    }

    /**
     * Renders a field as text: char fields up to the length STD.strlen finds within the width,
     * integer fields in decimal, wide fields up to their first zero char; a missing field, no
     * cursor or another type gives an empty string.
     */
    public String GetFieldValueString(int index) {
        MDBF_FieldInfo p=GetFieldInfo(index);
        int len;
        String s="";
        if( p!=null && m_CurrRecStart!=-1 ) {
            int data_offset= m_CurrRecStart+p.start;
            byte[] pdata = m_RecData.GetPtr();
            if (pdata == null) return "";
            switch (p.type) {
                case FT_CHAR:
                    len=STD.strlen(pdata,data_offset,p.width);
                    s=new String(pdata,data_offset,len);
                    break;

                case FT_INT:
                    long value = s_GetFieldValueINT64(pdata,data_offset,p.width);
                    s=Long.toString(value);
                    break;

                case FT_WCHAR:
                    s=wcharToString(pdata,data_offset,p.width).toString();
                    break;
            }
        }
        return s;
    }

    /**
     * Appends a column with field number index (0 to 255) at the end of the record layout, with
     * maxlen equal to its width, and returns false once 256 fields exist. On an empty table it
     * also creates the first record; otherwise the buffer grows by len bytes once and the cursor
     * moves to record 0, where the AddField helpers then write the value.
     */
    boolean AddField(int index,byte type,int len) {
        if (m_iFieldNum < MAX_MDBF_FIELD_NUM) {
            m_iFieldSerno[index]=(byte)(m_iFieldNum+1);

            MDBF_FieldInfo p=m_FieldInfo_Tail[m_iFieldNum];
            p.no = (byte) index;

            p.type   = type;

            p.start = (short) m_iRecordLen;
            p.width = (short) len;
            p.maxlen = p.width;
            m_iRecordLen += len;

            m_iFieldNum++;
            if( m_iRecordNum == 0 ) {
                Append();
            } else {
                m_RecData.Add(len);
                Goto(0);
            }
            return true;
        }
        return false;
    }

    /**
     * Each AddFieldINT overload takes its field width from its parameter type: 1, 2, 4 or 8 bytes.
     */
    public void AddFieldINT(int index,byte p_value) {
        if (AddField(index,(byte)FT_INT,1)) {
            ByteUtil.putByte(m_RecData.GetPtr(),m_CurrRecStart+m_FieldInfo_Tail[m_iFieldNum-1].start,p_value);
        }
    }

    public void AddFieldINT(int index,short p_value) {
        if (AddField(index,(byte)FT_INT,2)) {
            ByteUtil.putShort(m_RecData.GetPtr(),m_CurrRecStart+m_FieldInfo_Tail[m_iFieldNum-1].start,p_value);
        }
    }

    public void AddFieldINT(int index,int p_value) {
        if (AddField(index,(byte)FT_INT,4))
            ByteUtil.putInt(m_RecData.GetPtr(),m_CurrRecStart+m_FieldInfo_Tail[m_iFieldNum-1].start,p_value);
    }

    public void AddFieldINT(int index,long p_value) {
        if (AddField(index,(byte)FT_INT,8)) ByteUtil.putLong(m_RecData.GetPtr(), m_CurrRecStart + m_FieldInfo_Tail[m_iFieldNum - 1].start, p_value);
    }

    /**
     * The width is exactly the array length, with no terminator byte.
     */
    public void AddFieldString(int index,byte[] p_value) {
        int len=p_value.length;
        if (AddField(index, (byte) FT_CHAR, len))
            ByteUtil.putBytes(m_RecData.GetPtr(),m_CurrRecStart+m_FieldInfo_Tail[m_iFieldNum-1].start,p_value,0,len);
    }

    /**
     * The width is STD.strlen of the array, and STD.bytecpy writes it into the new field.
     */
    public void AddFieldString(int index,char[] p_value) {
        int len=STD.strlen(p_value);
        if (AddField(index,(byte)FT_CHAR,len)) STD.bytecpy(m_RecData.GetPtr(),m_CurrRecStart+m_FieldInfo_Tail[m_iFieldNum-1].start,p_value);
    }

    /**
     * A null string becomes an empty, zero-width field; the text is encoded with the platform
     * default charset, so the width is the encoded byte count.
     */
    public void AddFieldString(int index,String p_value) {
        if(p_value==null) p_value=new String();
        byte p_data[]=p_value.getBytes();
        int len=p_data.length;
        if (AddField(index, (byte) FT_CHAR, len)) ByteUtil.putBytes(m_RecData.GetPtr(), m_CurrRecStart + m_FieldInfo_Tail[m_iFieldNum - 1].start, p_data, 0, len);
    }

    /**
     * Stores two bytes per UTF-16 char with no terminator, so the width is twice the string length
     * and wcharToString reads it back in full.
     */
    public void AddFieldStringW(int index,String p_value) {
        int len=p_value.length();
        if (AddField(index, (byte) FT_WCHAR, len*2)) {
            byte[] pdata = m_RecData.GetPtr();
            int data_offset=m_CurrRecStart + m_FieldInfo_Tail[m_iFieldNum - 1].start;
            for(int j=0;j<len;j++) {
                char c=p_value.charAt(j);
                ByteUtil.putChar(pdata,data_offset,c);
                data_offset+=2;
            }
        }
    }

    public int Copy(MDBF dbf) {
        return Copy(dbf,0,-1);
    }

    /**
     * Replaces this table with dbf's layout and up to num of its records from start, with num -1
     * meaning all remaining. Example: 10 records, start 7 and num 5 copy records 7 to 9.
     * Descriptor objects are copied by reference, so both tables then share them, and dbf's cursor
     * is moved to start.
     */
    public int Copy(MDBF dbf,int start,int num) {
        Init();
        m_iRecordLen  = dbf.m_iRecordLen;
        m_iTotalRecNum= dbf.m_iTotalRecNum;
        m_iStartRecNum= dbf.m_iStartRecNum;
        m_iFieldNum   = dbf.m_iFieldNum;
        System.arraycopy(dbf.m_FieldInfo_Tail,0,m_FieldInfo_Tail,0,dbf.m_iFieldNum);
        System.arraycopy(dbf.m_iFieldSerno, 0, m_iFieldSerno, 0, m_iFieldSerno.length);
        if (start < 0) start = 0;
        // A start past the end keeps the copied layout but copies no records.
        if (start >= dbf.m_iRecordNum)
            return m_iRecordNum;

        int i2 = dbf.m_iRecordNum - start;
        if (num == -1) num = i2;
        num = Math.min(num,i2);
        if (num > 0) {
            dbf.Goto(start);
            if (dbf.m_CurrRecStart != -1)
                Append(dbf.m_RecData.GetPtr(),dbf.m_CurrRecStart, num);
        }
        return GetRecNum();
    }

    /**
     * Prints to standard output, for each record and field, the field number followed by a colon,
     * with no separators and no values.
     */
    public void DispData() {
        StringBuffer str =new StringBuffer(MAX_MDBF_FIELD_WIDTH);
        str.append("NO  ");
        for(int i = 0; i < GetFieldNum(); i++ ) {
            int index = GetFieldNo(i);
            str.append("      " + index );
        }
        String key;
        for( int i = 0; i < GetRecNum(); i++ ) {
            Goto(i);
            for( int j = 0; j < GetFieldNum(); j++) {
                int no = GetFieldNo(j);
                key=no+":";
                System.out.print(key);
            }
        }
    }

    /**
     * Growable byte array with m_iUseSize bytes in use within a capacity of m_iMaxSize. GetPtr
     * exposes the backing array itself, which is replaced when capacity grows, so callers fetch it
     * again after any Add.
     */
    class tagListBuffer {
        byte[] m_pszData;
        int m_iUseSize,m_iMaxSize;
        public tagListBuffer() {
            m_pszData = null;
            m_iUseSize = 0;
            m_iMaxSize = 0;
        }
        public byte[] GetPtr() { return m_pszData; }
        /**
         * Zeroes the used bytes before resetting the count, so space handed out again by Add(int)
         * starts zeroed; the capacity is kept.
         */
        public void Empty()
        {
            if(m_iUseSize > 0)
            {
                STD.memset(m_pszData,0,m_iUseSize);
                m_iUseSize = 0;
            }
        }
        public void Free()
        {
            m_pszData = null;
            m_iUseSize = 0;
            m_iMaxSize = 0;
        }
        /**
         * Grows capacity to newsize rounded up to a multiple of 1024, copying the used bytes
         * across, and returns the capacity. Example: 1500 rounds to 2048, while 1024 stays 1024.
         */
        public int AllocMem(int newsize)
        {
            if( newsize > m_iMaxSize )
            {
                // round up to a multiple of 1024 bytes
                int i = ((newsize + 1023) >> 10) << 10;
                byte[] p=new byte[i];
                if( p != null )
                {
                    if( m_iUseSize > 0 ) System.arraycopy(m_pszData,0,p,0,m_iUseSize);
                    m_pszData = p;
                    m_iMaxSize = i;
                }
            }
            return m_iMaxSize;
        }
        /**
         * Reserves size more bytes without writing them.
         */
        public boolean Add(int size)
        {
            int newsize = size + m_iUseSize;
            if( AllocMem(newsize) >= newsize )
            {
                m_iUseSize = newsize;
                return true;
            }
            return false;
        }
        /**
         * Appends size bytes from buff; a size of zero or less changes nothing and returns false.
         */
        public boolean Add(byte[] buff,int offset,int size)
        {
            if( size > 0 )
            {
                int newsize = size + m_iUseSize;
                if( AllocMem(newsize) >= newsize )
                {
                    System.arraycopy(buff,offset,m_pszData,m_iUseSize,size);
                    m_iUseSize = newsize;
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Descriptor without a start offset, used while AddPackage merges layouts; SetFieldInfo
     * derives the offsets from it.
     */
    class MTC_FieldInfo {                       /*此结构为程序员看到的最后结构*/
        public byte   no        ;     /*  字段号                      */
        public byte   type      ;     /*  字段类型 0 :STRING 1:INT  3:WCHAR   */
        public short  width     ;     /*  字段在记录中占的长度(字节)  */
    }

    /**
     * Live descriptor: start is the byte offset within a record, the sum of the earlier fields'
     * widths. maxlen is 0 after decoding, equals width after AddField, and is set to the written
     * width by SetFieldValueINT.
     */
    class MDBF_FieldInfo {                        /*此结构以后只有在底层才可看到*/
        public byte    no       ;     /* 字段号                        */
        public byte    type     ;     /* 字段类型 0 :STRING 1:INT    3:WCHAR */
                                       /* 字段在记录中的起始位置(字节)*/
        public short   start    ;
        public short   width    ;     /* 字段在记录中占的长度(字节)    */
        public short   maxlen   ;     /* 最大有效数据长度              */
        public boolean isEqual(MDBF_FieldInfo field) {
            return (no == field.no
                    && type == field.type
                    && start == field.start
                    && width == field.width
                    && maxlen == field.maxlen);
        }
    };
}
