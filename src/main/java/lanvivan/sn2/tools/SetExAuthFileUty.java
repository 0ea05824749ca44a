package lanvivan.sn2.tools;

import java.io.File;

import lanvivan.sn2.com.utility.SJcSecureUty;
import lanvivan.sn2.com.utility.fileuty.SJcFileOnDisk;

/**
 * <p><b>SANexpansion権限設定ユーティリティクラス。</b></p> <br>
 *
 *
 */
public class SetExAuthFileUty {

	/**
	 * ファイルの存在確認を行う
	 *
	 * @param path ファイルのパス
	 * @return ファイルの存在確認結果 true:存在 false:未存在
	 */
	public static boolean isExistFile(String path) {

		//	ファイルクラスインスタンス化
		SJcFileOnDisk sFile = new SJcFileOnDisk(path);

		//	存在確認を行う
		if (sFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 指定されたパスのファイルを削除する
	 *
	 * @param path ファイルのパス
	 * @throws Exception 例外が発生した場合
	 */
	public static void deleteFile(String path) throws Exception {

		//	ファイルクラスインスタンス化
		SJcFileOnDisk sFile = new SJcFileOnDisk(path);

		//	ファイルの削除を行う
		if (!sFile.delete()) {
			// Throws a plain Exception with no message, so callers only learn that the delete
			// failed.
			throw new Exception();
		}
	}

	/**
	 * 指定されたファイルの内容を暗号化する
	 *
	 * @param sourceFile 暗号化するファイルのパス
	 * @param destinationFile 暗号化後のファイルのパス
	 * @throws Exception 例外が発生した場合
	 */
	public static void encryptFile(String sourceFile, String destinationFile)
			throws Exception {

		// Reads the whole source into memory, encrypts it, then replaces the destination.
		byte[] data;
		byte[] encData;

		//	ファイルからデータを読み込む
		data = loadBinary(sourceFile);

		//	暗号化する
		encData = encryptByte(data);

		//	暗号化したデータを指定ファイルに出力する
		saveBinary(destinationFile, encData);
	}

	/**
	 * フルパスのファイル情報をパスとファイル名考慮して連結する
	 *
	 * @param dir ディレクトリのパス
	 * @param file ファイル名
	 * @return 連結したファイルパス
	 * @throws Exception 例外が発生した場合
	 */
	public static String concatFilePath(String dir, String file)
			throws Exception {

		String path = null;

		//	入力チェックを行う
		if (dir == null || file == null) {
			throw new Exception();
		}

		//	フルパスのファイル情報を生成する
		path = dir;
		// Adds a separator only when dir lacks one, so "a" and "a/" both give "a/file".
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		path = path + file;

		return path;
	}

	// //////////////
	//
	// Private method
	//
	// //////////////

	/**
	 * 指定ファイルのデータを読み込む
	 *
	 * @param file 読み込むファイル
	 * @return byte バイトデータ
	 * @throws Exception 例外が発生した場合
	 */
	private static byte[] loadBinary(String file) throws Exception {

		byte[] data;
		long size;
		SJcFileOnDisk sFile;

		//	入力チェックを行う
		if (file == null) {

			//	例外発生
			throw new Exception();
		}

		//	ファイルクラス取得
		sFile = new SJcFileOnDisk(file);

		//	ファイルサイズを取得
		size = sFile.getLength();

		//	ファイルから存在するサイズ分のデータを取得する
		data = sFile.readBytes(0, (int) size);

		return data;
	}

	/**
	 * 指定ファイルにデータを保存する
	 *
	 * @param file 保存ファイル
	 * @param data データ
	 * @throws Exception 例外が発生した場合
	 */
	private static void saveBinary(String file, byte[] data) throws Exception {

		// Any existing file is deleted first so that writing at offset 0 leaves no tail bytes from
		// older, longer content.
		SJcFileOnDisk sFile;

		//	入力チェックを行う
		if (file == null || data == null) {

			//	例外発生
			throw new Exception();
		}

		//	ファイルクラス取得
		sFile = new SJcFileOnDisk(file);

		//	削除のためファイル存在確認
		if (sFile.exists()) {

			//	ファイル削除　
			sFile.delete();
		}

		//	ファイルにデータを書き込む
		sFile.writeBytes(data, 0);
	}

	/**
	 * バイト配列の文字列を暗号化する
	 *
	 * @param byteData 暗号化するデータ
	 * @return バイト配列に変換された暗号化文字列
	 * @throws Exception 例外発生時
	 */
	private static byte[] encryptByte(byte[] byteData) throws Exception {

		byte[] ret;

		//	入力チェックを行う
		if (byteData == null) {
			throw new Exception();
		} else {
			// Uses the no-log variant, so the data passed in is not written to the log.
			ret = SJcSecureUty.encryptByteNoLog(byteData);
		}

		return ret;
	}
}
