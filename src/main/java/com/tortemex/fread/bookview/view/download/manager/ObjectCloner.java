/*
 * Deep-copies an object by writing it to an in-memory Java serialization stream and reading it
 * back. Every object reachable from the argument must therefore be Serializable.
 */
package com.tortemex.fread.bookview.view.download.manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 针对类对象的操作
 */
public class ObjectCloner {

    /**
     * 对任意的对象进行深度拷贝的方法，对象以及对象的内部成员都要实现了序列化接口
     *
     * @param orig 参照对象
     * @param <T>  范型
     * @return 目标对象
     */
    public static synchronized <T> T deepCopy(T orig) throws RuntimeException {
        // The static synchronized method locks the class, so concurrent copies run one at a time.
        // A null argument is written and read back as null.
        T obj = null;
        // 将对象写到流中
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(orig);
            oos.flush();
            // 从流里读出来
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);
            // Unchecked cast; the object read back has the runtime class of the original.
            obj = (T) ois.readObject();
        } catch (Exception e) {
            // Any failure, such as NotSerializableException from a member, is rethrown wrapped in
            // RuntimeException, and no partial copy is returned.
            throw new RuntimeException(e);
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return obj;
    }
}
