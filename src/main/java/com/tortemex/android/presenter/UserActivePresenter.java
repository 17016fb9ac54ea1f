/*
 * Activates the user account with the server and stores what comes back. activate reads the stored
 * session key, clears it, and loads any saved username and password from a register file on
 * external storage. The password is then suffixed and Base64-encoded before UserActiveRequest
 * posts it with the username and sex. On success the reply fills preferences, the session id, the
 * visitor sign and up to three shelf recommendations, and the returned credentials are written
 * back to the register file. username and password are shared fields that loadRegisterInfo fills
 * and activate then transforms, so that order matters.
 */
package com.tortemex.android.presenter;

import android.text.TextUtils;
import android.util.Xml;

import com.melrevia.common.util.Base64Utils;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.utils.FileUtils;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.android.request.UserActiveRequest;
import com.tortemex.android.view.contract.PlayerView;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.commonlib.external.LocalUserStore;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.RecommendBookInfo;
import com.tortemex.fread.commonlib.model.VisitorEntity;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.AesCrypto;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SessionHelper;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;

import java.io.File;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class UserActivePresenter extends WeakViewPresenter<PlayerView> {

    private UserActiveRequest activeRequest;
    private final String passwordTag = "password";
    /**
     * Charset name used for every conversion between bytes and strings of the stored credentials.
     */
    private String encoding;
    private final String rootTag = "root";
    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;
    /**
     * Starts empty, is filled by loadRegisterInfo with the decoded password, and is then replaced
     * in activate by its encoded form.
     */
    private String password;
    private final String usernameTag = "username";
    /**
     * Starts empty and is filled by loadRegisterInfo with the decoded, trimmed username.
     */
    private String username;

    public UserActivePresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        super();
        this.encoding = "utf-8";
        this.username = "";
        this.password = "";
        this.lifecycle = lifecycle;
    }

    /**
     * Reads register.base under the sdcard path when it exists and is readable. If the file is
     * missing, both fields keep whatever they held before. The outer catch swallows parse and
     * decode errors, which can leave the fields partly updated.
     */
    private void loadRegisterInfo() {
        try {
            String path = CommonUtils.getSdcardPath() + "/ifeng/register.base";
            File sdcardFile = path != null ? new File(path) : null;
            if(sdcardFile != null) {
                if((sdcardFile.exists()) && (sdcardFile.canRead())) {
                    Node node;
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // the file lives on shared storage, so entity references are not expanded
                    factory.setExpandEntityReferences(false);
                    Document doc = factory.newDocumentBuilder().parse(sdcardFile);
                    try {
                        // With no username element, item(0) is null, so the next call throws into
                        // the catch below and username keeps its value. Separate try blocks let
                        // the password still be read.
                        Node nodeList = doc.getElementsByTagName("username").item(0);
                        node = nodeList.getFirstChild();
                        if(node != null) {
                            this.username = node.getNodeValue();
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Node passwordNode = doc.getElementsByTagName("password").item(0);
                        // Unlike username, a missing password element clears the password to
                        // empty. An element with no text leaves it unchanged.
                        if(passwordNode != null) {
                            node = passwordNode.getFirstChild();
                            if(node != null) {
                                this.password = node.getNodeValue();
                            }
                        }
                        else {
                            this.password = "";
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }

                    if(this.username != null) {
                        int operator_type = this.username.length();
                        if(operator_type > 0) {
                            // The stored username is Base64 text. Decoding it and reading the
                            // bytes with the encoding field reverses what saveRegisterInfo wrote.
                            byte[] username = Base64Utils.decode(this.username);
                            this.username = new String(username, this.encoding);
                        }
                    }

                    // saveRegisterInfo stores Base64 of AES-encrypted bytes, and decoding those
                    // rarely yields only word characters. So when the decoded text is not made
                    // only of letters, digits and underscores, the original Base64 string goes to
                    // AesCrypto.decrypt instead. Example: "YWJj" decodes to "abc", which matches
                    // and is kept as the password.
                    if(this.password != null) {
                        int operator_type = this.password.length();
                        if(operator_type > 0) {
                            String pswString = this.password;
                            byte[] password = Base64Utils.decode(this.password);
                            this.password = new String(password, this.encoding);
                            if(!this.password.matches("[0-9A-Za-z_]*")) {
                                this.password = AesCrypto.decrypt(pswString);
                            }
                        }
                    }

                    // Trimming happens after decoding, so it strips whitespace from the decoded
                    // name rather than from the Base64 text.
                    if(this.username != null) {
                        int operator_type = this.username.length();
                        if(operator_type != 0) {
                            this.username = this.username.trim();
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an XML document with a root element holding username and password, then writes it
     * through FileUtils as register.base under the ifeng folder. The username is written only when
     * it is non-empty. The password is AES-encrypted, then Base64-encoded, which is the form
     * loadRegisterInfo detects by its non-word decoded text.
     */
    private void saveRegisterInfo(String name, String pwd) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument(this.encoding, true);
            serializer.startTag(null, "root");
            if(name != null) {
                int operator_type = name.length();
                if(operator_type != 0) {
                    serializer.startTag("", "username");
                    // name.getBytes uses the platform default charset while loading uses the
                    // encoding field; both are UTF-8 on Android.
                    serializer.text(new String(Base64Utils.encode(name.getBytes()), this.encoding));
                    serializer.endTag("", "username");
                }
            }

            if(pwd != null && pwd.length() != 0) {
                serializer.startTag("", "password");
                // The encrypted bytes are Base64-encoded so they fit in XML text.
                byte[] passwordData = AesCrypto.encrypt(pwd, "AES_KEY_16_BYTES");
                serializer.text(new String(Base64Utils.encode(passwordData), this.encoding));
            }
            else {
                // A null or empty password still writes a password element, with empty text.
                serializer.startTag("", "password");
                serializer.text("");
            }

            // A single end tag closes the password element that both branches open.
            serializer.endTag("", "password");
            serializer.endTag(null, "root");
            serializer.endDocument();
            FileUtils.writeBytesToFile(writer.toString().getBytes(), "/ifeng/", "register.base", false, false);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The session key is cleared before the request is sent, so it is used only once, even if the
     * request fails. sex is passed through unchanged.
     */
    public void activate(int sex) {
        String sessionKey = PreferenceUtils.getString("sessionKey");
        PreferenceUtils.putString("sessionKey", "");
        this.loadRegisterInfo();
        // Only a non-empty decoded password gets the fixed suffix and Base64 encoding for sending;
        // an empty one is sent empty.
        if(!TextUtils.isEmpty(this.password)) {
            try {
                this.password = this.password + "ifeng";
                this.password = new String(Base64Utils.encode(this.password.getBytes()), "utf-8");
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if(this.isViewAttached()) {
            this.getView().showToggle("ACTION_USER_ACTIVE", true);
        }

        // The request takes username and the encoded password at construction time, so later
        // changes to the fields do not affect it.
        this.activeRequest = new UserActiveRequest(sessionKey, this.username, this.password, sex);
        this.activeRequest.execute(this.lifecycle, new HttpResultParser<VisitorEntity>() {
            @Override
            public void onStart() {
                SystemLineUtils.defaultCode();
                if(UserActivePresenter.this.isViewAttached()) {
                    UserActivePresenter.this.getView().showMessage("ACTION_USER_ACTIVE");
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                SystemLineUtils.parseCode("code:" + code);
                SystemLineUtils.parseCode("desc:" + desc);
                if(UserActivePresenter.this.isViewAttached()) {
                    UserActivePresenter.this.getView().showStatus("ACTION_USER_ACTIVE", code, desc);
                }
            }

            @Override
            public void onSuccess(VisitorEntity entity) {
                SystemLineUtils.defaultCode();
                // Everything below runs only while a view is attached, so a reply that arrives
                // after the view is gone stores nothing, not even the session id or the
                // credentials.
                if(UserActivePresenter.this.isViewAttached()) {
                    SystemLineUtils.isValid(entity);
                    if(entity != null) {
                        String gameSwitch = entity.getGameSwitch();
                        // Empty game values leave the earlier stored settings in place.
                        if(!TextUtils.isEmpty(gameSwitch)) {
                            PreferenceUtils.putString("game_switch", gameSwitch);
                        }

                        String gameUrl = entity.getGameUrl();
                        if(!TextUtils.isEmpty(gameUrl)) {
                            PreferenceUtils.putString("game_url", gameUrl);
                        }

                        SystemLineUtils.parseCode("gameSwitch:" + gameSwitch);
                        SystemLineUtils.parseCode("gameUrl:" + gameUrl);
                        List<RecommendBookInfo> bookList = entity.getBookList();
                        if(bookList != null) {
                            List<BookInfo> shelfRecommendList = new ArrayList<>();
                            int bookListLength = bookList.size();
                            // At most the first three recommendations are copied. For example, a
                            // list of 5 yields 3 BookInfo items, a list of 2 yields 2, and an
                            // empty list adds nothing to ShelfHistory. bookListLength is reused as
                            // the loop index.
                            int bookCount = bookListLength >= 3 ? 3 : bookListLength;
                            for(bookListLength = 0; bookListLength < bookCount; ++bookListLength) {
                                BookInfo bookInfo = new BookInfo();
                                RecommendBookInfo recommendBook = bookList.get(bookListLength);
                                bookInfo.setBookId(String.valueOf(recommendBook.getBookId()));
                                bookInfo.setBookName(recommendBook.getBookName());
                                // Integer flags become booleans: only 1 means true for serial and
                                // for status. Every copied entry is tagged with recommend type 1.
                                bookInfo.setSerial(recommendBook.getIsSerial() == 1);
                                bookInfo.setBookCoverPicUrl(recommendBook.getBookCoverUrl());
                                bookInfo.setChapterTotalSize(recommendBook.getChapterTotalSize());
                                bookInfo.setBookStatus(recommendBook.getBookStatus() == 1);
                                bookInfo.setType(recommendBook.getType());
                                bookInfo.setRecommendType(1);
                                shelfRecommendList.add(bookInfo);
                            }

                            if(shelfRecommendList.size() > 0) {
                                ShelfHistory.getInstance().addRecommendHistoryList(shelfRecommendList);
                            }
                        }
                    }

                    // An empty sid, username, password or visitor sign is normalised to an empty
                    // string before storing.
                    SessionHelper.setSid((TextUtils.isEmpty(entity.getSid()) ? "" : entity.getSid()));
                    String username = TextUtils.isEmpty(entity.getUsername()) ? "" : entity.getUsername();
                    String password = TextUtils.isEmpty(entity.getUserpwd()) ? "" : entity.getUserpwd();
                    String visitorSign = TextUtils.isEmpty(entity.getVisitorSign()) ? "" : entity.getVisitorSign();
                    // Credentials go to preferences and the register file only when both are
                    // present, and only in that case is the channel list updated. The saved
                    // password is the server's userpwd as received.
                    if((!TextUtils.isEmpty(username)) && (!TextUtils.isEmpty(password))) {
                        PreferenceUtils.putString("guestPsw", password);
                        UserActivePresenter.this.saveRegisterInfo(username, password);
                        if(entity.getChannelList() != null) {
                            if(!TextUtils.isEmpty(JsonUtils.toJson(entity.getChannelList()))) {
                                PreferenceUtils.putString("home_channel_key", JsonUtils.toJson(entity.getChannelList()));
                            }
                        }
                    }

                    // The visitor sign and the three page URLs are stored on every success,
                    // without the empty checks used for the game settings.
                    LocalUserStore.writeVisitorSign(visitorSign);
                    PreferenceUtils.putString("home_search_key", entity.getSearchUrl());
                    PreferenceUtils.putString("home_free_key", entity.getFreePageUrl());
                    PreferenceUtils.putString("home_comic_key", entity.getComicUrl());
                    // The view is notified last, after every storage write.
                    UserActivePresenter.this.getView().showValue("ACTION_USER_ACTIVE", entity);
                }
            }
        });
    }
}
