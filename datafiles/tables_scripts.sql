-- Tables of a site database, made by Domain.createDomainHost and Company, and of the
-- manager database. The readers split this file at every semicolon: use none but the
-- one ending each statement. Columns are the public fields of the model *Info classes.
CREATE TABLE IF NOT EXISTS Domain (
  DomainID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  DomainName VARCHAR(255) NULL,
  Provider VARCHAR(255) NULL,
  Account VARCHAR(255) NULL,
  Passwd VARCHAR(255) NULL,
  EmailDomain VARCHAR(255) NULL,
  WebsitePath VARCHAR(255) NULL,
  RoleFlags BIGINT DEFAULT 0,
  PricePlan INT DEFAULT 0,
  SetupFee DOUBLE DEFAULT 0,
  MonthCharge DOUBLE DEFAULT 0,
  TestFlag INT DEFAULT 0,
  ExpiredDate VARCHAR(32) NULL,
  Active INT DEFAULT 0,
  Setup INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Company (
  CompanyID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Yourname VARCHAR(255) NULL,
  EMail VARCHAR(255) NULL,
  Phone VARCHAR(255) NULL,
  Fax VARCHAR(255) NULL,
  CompanyName VARCHAR(255) NULL,
  CompanyDesc TEXT NULL,
  SalePolicy TEXT NULL,
  Address VARCHAR(255) NULL,
  City VARCHAR(255) NULL,
  State VARCHAR(255) NULL,
  ZipCode VARCHAR(255) NULL,
  Country VARCHAR(255) NULL,
  WebSite VARCHAR(255) NULL,
  MemberID INT DEFAULT 0,
  PaypalAccount VARCHAR(255) NULL,
  ContactUsPage TEXT NULL,
  PhotoImageID INT DEFAULT 0,
  ShowMap INT DEFAULT 0,
  GoogleMapKey VARCHAR(255) NULL,
  Password VARCHAR(255) NULL,
  NameOnCard VARCHAR(255) NULL,
  CreditNo VARCHAR(255) NULL,
  CreditType VARCHAR(255) NULL,
  Csid VARCHAR(255) NULL,
  ExpiredYear VARCHAR(255) NULL,
  ExpiredMonth VARCHAR(255) NULL,
  Address_Bill VARCHAR(255) NULL,
  City_Bill VARCHAR(255) NULL,
  State_Bill VARCHAR(255) NULL,
  ZipCode_Bill VARCHAR(255) NULL,
  Country_Bill VARCHAR(255) NULL,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Layout (
  LayoutID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Value INT DEFAULT 0,
  Type VARCHAR(255) NULL,
  SampleFile VARCHAR(255) NULL,
  ModifyDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Languages (
  LayoutID INT DEFAULT 0,
  LangID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  PropertyFile VARCHAR(255) NULL,
  CreatDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The languages ConfigBean.getLanguageList offers (read from the manager domain)
INSERT IGNORE INTO Languages (LangID, Name, PropertyFile) VALUES (1, 'English', 'en_US');

CREATE TABLE IF NOT EXISTS USCounty (
  CountyID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CountyCode VARCHAR(255) NULL,
  State VARCHAR(255) NULL,
  CountyName VARCHAR(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The counties of the property search forms (web/RSPropertyWeb.getStateAndCountyScripts, read from the manager domain): CountyCode is the county's FIPS code
INSERT IGNORE INTO USCounty (CountyID, CountyCode, State, CountyName) VALUES
  (1, '25001', 'MA', 'BARNSTABLE'),
  (2, '25003', 'MA', 'BERKSHIRE'),
  (3, '25005', 'MA', 'BRISTOL'),
  (4, '25007', 'MA', 'DUKES'),
  (5, '25009', 'MA', 'ESSEX'),
  (6, '25011', 'MA', 'FRANKLIN'),
  (7, '25013', 'MA', 'HAMPDEN'),
  (8, '25015', 'MA', 'HAMPSHIRE'),
  (9, '25017', 'MA', 'MIDDLESEX'),
  (10, '25019', 'MA', 'NANTUCKET'),
  (11, '25021', 'MA', 'NORFOLK'),
  (12, '25023', 'MA', 'PLYMOUTH'),
  (13, '25025', 'MA', 'SUFFOLK'),
  (14, '25027', 'MA', 'WORCESTER');

CREATE TABLE IF NOT EXISTS PaidService (
  PaidID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  SellerID INT DEFAULT 0,
  MemberID INT DEFAULT 0,
  ProductID INT DEFAULT 0,
  OrderID INT DEFAULT 0,
  TermType INT DEFAULT 0,
  UnitPrice DOUBLE DEFAULT 0,
  Quantity INT DEFAULT 0,
  ExpireDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CompanyUser (
  UserID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Username VARCHAR(255) NULL,
  Password VARCHAR(255) NULL,
  EMail VARCHAR(255) NULL,
  RealName VARCHAR(255) NULL,
  AccessFlags BIGINT DEFAULT 0,
  VirtualFlag INT DEFAULT 0,
  GroupIds TEXT NULL,
  RoleName VARCHAR(255) NULL,
  Csid VARCHAR(255) NULL,
  Relations TEXT NULL,
  ShareUsers TEXT NULL,
  WorkPhone VARCHAR(255) NULL,
  HomePhone VARCHAR(255) NULL,
  CellPhone VARCHAR(255) NULL,
  Organization VARCHAR(255) NULL,
  NameOnCard VARCHAR(255) NULL,
  CreditType VARCHAR(255) NULL,
  CreditNo VARCHAR(255) NULL,
  ExpiredMonth VARCHAR(255) NULL,
  ExpiredYear VARCHAR(255) NULL,
  Address_Bill VARCHAR(255) NULL,
  City_Bill VARCHAR(255) NULL,
  State_Bill VARCHAR(255) NULL,
  Country_Bill VARCHAR(255) NULL,
  ZipCode_Bill VARCHAR(255) NULL,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS UserRelation (
  RelationID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UserID INT DEFAULT 0,
  RelatedID INT DEFAULT 0,
  Username VARCHAR(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AdminUsage (
  UsageID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UserID INT DEFAULT 0,
  ClientIP VARCHAR(255) NULL,
  SessionID VARCHAR(255) NULL,
  UsageType INT DEFAULT 0,
  TotalCount INT DEFAULT 0,
  TotalInput BIGINT DEFAULT 0,
  TotalOutput BIGINT DEFAULT 0,
  LoginDate DATETIME NULL,
  LogoutDate DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Invoice (
  InvoiceID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  DomainID INT DEFAULT 0,
  InvoiceNo VARCHAR(255) NULL,
  NameOnCard VARCHAR(255) NULL,
  CreditNo VARCHAR(255) NULL,
  CreditType VARCHAR(255) NULL,
  Csid VARCHAR(255) NULL,
  ExpiredYear VARCHAR(255) NULL,
  ExpiredMonth VARCHAR(255) NULL,
  Description TEXT NULL,
  DateFrom VARCHAR(255) NULL,
  DateTo VARCHAR(255) NULL,
  TotalBytes VARCHAR(255) NULL,
  Amount DOUBLE DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS InvoiceItem (
  ItemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  InvoiceID INT DEFAULT 0,
  Name VARCHAR(255) NULL,
  Amount DOUBLE DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MonthSummary (
  MonthID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CompanyID INT DEFAULT 0,
  Visitors INT DEFAULT 0,
  Customers INT DEFAULT 0,
  Users INT DEFAULT 0,
  TotalInput BIGINT DEFAULT 0,
  TotalOutput BIGINT DEFAULT 0,
  MaxDiskSpace BIGINT DEFAULT 0,
  Charge DOUBLE DEFAULT 0,
  ChargeDesc TEXT NULL,
  FromDate VARCHAR(32) NULL,
  ToDate VARCHAR(32) NULL,
  Yourname VARCHAR(255) NULL,
  EMail VARCHAR(255) NULL,
  CreditNo VARCHAR(255) NULL,
  CreditType VARCHAR(255) NULL,
  Csid VARCHAR(255) NULL,
  ExpiredYear VARCHAR(255) NULL,
  ExpiredMonth VARCHAR(255) NULL,
  CreateDate INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Configuration (
  ConfigID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Language VARCHAR(255) NULL,
  SiteType INT DEFAULT 0,
  SiteName VARCHAR(255) DEFAULT '',
  MemberID INT DEFAULT 0,
  AutoMember INT DEFAULT 0,
  BackImageID INT DEFAULT 0,
  LogoImageID INT DEFAULT 0,
  TopbarCode TEXT NULL,
  BackColor VARCHAR(255) NULL,
  BackImage VARCHAR(255) NULL,
  TopBar INT DEFAULT 0,
  Title VARCHAR(255) NULL,
  TitleColor VARCHAR(255) NULL,
  TitleSize INT DEFAULT 0,
  TitleFont VARCHAR(255) NULL,
  Width INT DEFAULT 0,
  Slogan VARCHAR(255) NULL,
  SloganColor VARCHAR(255) NULL,
  SloganSize INT DEFAULT 0,
  SloganFont VARCHAR(255) NULL,
  DomainContent MEDIUMTEXT NULL,
  DomainColor VARCHAR(255) NULL,
  DomainSize INT DEFAULT 0,
  DomainFont VARCHAR(255) NULL,
  LayoutID INT DEFAULT 0,
  TitleImage VARCHAR(255) NULL,
  ProductSearch INT DEFAULT 0,
  AdvertiseBar INT DEFAULT 0,
  AdvertiseImage VARCHAR(255) NULL,
  AdvertiseCode TEXT NULL,
  GoogleAdSenseID VARCHAR(255) NULL,
  WebTitle VARCHAR(255) NULL,
  MetaDescription TEXT NULL,
  MetaKeywords TEXT NULL,
  HomeCategoryID INT DEFAULT 0,
  HomePageID INT DEFAULT 0,
  HomeURL VARCHAR(255) NULL,
  CategoryMenuID INT DEFAULT 0,
  NewArrivals INT DEFAULT 0,
  NewName VARCHAR(255) NULL,
  HotProducts INT DEFAULT 0,
  HotName VARCHAR(255) NULL,
  BestSellers INT DEFAULT 0,
  BestName VARCHAR(255) NULL,
  VerticalBarSide INT DEFAULT 0,
  VertBarWidth INT DEFAULT 0,
  Membership INT DEFAULT 0,
  MemberAreaName VARCHAR(255) NULL,
  NewsArea INT DEFAULT 0,
  NewsTitle VARCHAR(255) NULL,
  NewsAreaID INT DEFAULT 0,
  NewsAreaScroll INT DEFAULT 0,
  NewsLetter INT DEFAULT 0,
  Feedback INT DEFAULT 0,
  TellFriend INT DEFAULT 0,
  TellFriendID INT DEFAULT 0,
  LiveChat INT DEFAULT 0,
  BottomBar INT DEFAULT 0,
  BottomImage VARCHAR(255) NULL,
  BottomCode TEXT NULL,
  ShowCounter INT DEFAULT 0,
  Security INT DEFAULT 0,
  SecurityID INT DEFAULT 0,
  Privacy INT DEFAULT 0,
  PrivacyID INT DEFAULT 0,
  Legal INT DEFAULT 0,
  LegalID INT DEFAULT 0,
  CategoryShow INT DEFAULT 0,
  LinkPage INT DEFAULT 0,
  LinkPageTitle VARCHAR(255) NULL,
  Publish INT DEFAULT 0,
  AutoPublish INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL,
  AdsExpiredDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Content (
  ContentID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Title VARCHAR(255) NULL,
  Type INT DEFAULT 0,
  Text TEXT NULL,
  UploadFile VARCHAR(255) NULL,
  LinkUrl VARCHAR(255) NULL,
  Display INT DEFAULT 0,
  EventDate VARCHAR(32) NULL,
  MemberID INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL,
  ModifyDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The default pages a new site copies (Config.getDefaultContent, read from the manager domain)
INSERT IGNORE INTO Content (ContentID, Name, Title, Text) VALUES
  (1, 'TellFriendID', 'Tell a Friend', 'I found this web site and thought you would like it.'),
  (2, 'SecurityID', 'Security', 'Your information is sent to us over a secure connection.'),
  (3, 'PrivacyID', 'Privacy', 'We do not give your personal information to anyone else.'),
  (4, 'LegalID', 'Legal', 'The content of this web site belongs to its company.');

CREATE TABLE IF NOT EXISTS LinkPage (
  LinkID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Title VARCHAR(255) NULL,
  Type INT DEFAULT 0,
  Content MEDIUMTEXT NULL,
  UploadFile VARCHAR(255) NULL,
  LinkUrl VARCHAR(255) NULL,
  MemberID INT DEFAULT 0,
  UploadFileID INT DEFAULT 0,
  Attribute INT DEFAULT 0,
  Postion INT DEFAULT 0,
  Sequence INT DEFAULT 0,
  Active INT DEFAULT 0,
  CanDelete INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS VerticalPanel (
  PanelID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Title VARCHAR(255) NULL,
  TitleColor VARCHAR(255) NULL,
  TitleSize INT DEFAULT 0,
  TitleFont VARCHAR(255) NULL,
  TitleBKColor VARCHAR(255) NULL,
  BodyColor VARCHAR(255) NULL,
  MinHeigh INT DEFAULT 0,
  Layout INT DEFAULT 0,
  Attribute INT DEFAULT 0,
  ContentID INT DEFAULT 0,
  Sequence INT DEFAULT 0,
  Active INT DEFAULT 0,
  CanDelete INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ContactUs (
  ContactID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CompanyName VARCHAR(255) NULL,
  CompanyDesc TEXT NULL,
  Address VARCHAR(255) NULL,
  City VARCHAR(255) NULL,
  State VARCHAR(255) NULL,
  ZipCode VARCHAR(255) NULL,
  Country VARCHAR(255) NULL,
  Phone VARCHAR(255) NULL,
  Fax VARCHAR(255) NULL,
  Email VARCHAR(255) NULL,
  Location INT DEFAULT 0,
  LinkTo VARCHAR(255) NULL,
  MapImage VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ContactService (
  ServiceID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Description TEXT NULL,
  Phone VARCHAR(255) NULL,
  Fax VARCHAR(255) NULL,
  Email VARCHAR(255) NULL,
  CanDelete INT DEFAULT 0,
  Active INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CoverPage (
  PageID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MemberID INT DEFAULT 0,
  YourName VARCHAR(255) NULL,
  Company VARCHAR(255) NULL,
  Street VARCHAR(255) NULL,
  CityStateZip VARCHAR(255) NULL,
  EMail VARCHAR(255) NULL,
  Phone VARCHAR(255) NULL,
  Fax VARCHAR(255) NULL,
  WebUrl VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS EmailBox (
  EmailID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Password VARCHAR(255) NULL,
  UserID INT DEFAULT 0,
  Description TEXT NULL,
  Forward VARCHAR(255) NULL,
  Type INT DEFAULT 0,
  Active INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS FeedBack (
  FeedID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Yourname VARCHAR(255) NULL,
  Phone VARCHAR(255) NULL,
  EMail VARCHAR(255) NULL,
  Content MEDIUMTEXT NULL,
  Response TEXT NULL,
  Sender VARCHAR(255) NULL,
  Type VARCHAR(255) NULL,
  Public INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL,
  ResponseDate VARCHAR(32) NULL,
  CustomizedFields TEXT NULL,
  MemberID INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS SearchPage (
  PageID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Keyword VARCHAR(255) NULL,
  Title VARCHAR(255) NULL,
  Description TEXT NULL,
  Type INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS phpbb_users (
  user_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_active INT DEFAULT 0,
  username VARCHAR(255) NULL,
  user_password VARCHAR(255) NULL,
  user_session_time INT DEFAULT 0,
  user_session_page INT DEFAULT 0,
  user_lastvisit INT DEFAULT 0,
  user_regdate INT DEFAULT 0,
  user_level INT DEFAULT 0,
  user_posts INT DEFAULT 0,
  user_timezone DOUBLE DEFAULT 0,
  user_style INT DEFAULT 0,
  user_lang VARCHAR(255) NULL,
  user_dateformat VARCHAR(255) NULL,
  user_new_privmsg INT DEFAULT 0,
  user_unread_privmsg INT DEFAULT 0,
  user_last_privmsg INT DEFAULT 0,
  user_emailtime INT DEFAULT 0,
  user_viewemail INT DEFAULT 0,
  user_attachsig INT DEFAULT 0,
  user_allowhtml INT DEFAULT 0,
  user_allowbbcode INT DEFAULT 0,
  user_allowsmile INT DEFAULT 0,
  user_allowavatar INT DEFAULT 0,
  user_allow_pm INT DEFAULT 0,
  user_allow_viewonline INT DEFAULT 0,
  user_notify INT DEFAULT 0,
  user_notify_pm INT DEFAULT 0,
  user_popup_pm INT DEFAULT 0,
  user_rank INT DEFAULT 0,
  user_avatar VARCHAR(255) NULL,
  user_avatar_type INT DEFAULT 0,
  user_email VARCHAR(255) NULL,
  user_icq VARCHAR(255) NULL,
  user_website VARCHAR(255) NULL,
  user_from VARCHAR(255) NULL,
  user_sig TEXT NULL,
  user_sig_bbcode_uid VARCHAR(255) NULL,
  user_aim VARCHAR(255) NULL,
  user_yim VARCHAR(255) NULL,
  user_msnm VARCHAR(255) NULL,
  user_occ VARCHAR(255) NULL,
  user_interests TEXT NULL,
  user_actkey VARCHAR(255) NULL,
  user_newpasswd VARCHAR(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Product (
  ProductID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Code VARCHAR(255) NULL,
  Author VARCHAR(255) NULL,
  MemberID INT DEFAULT 0,
  CategoryID INT DEFAULT 0,
  SmallImageID INT DEFAULT 0,
  MediumImageID INT DEFAULT 0,
  LargeImageID INT DEFAULT 0,
  DownloadFileID INT DEFAULT 0,
  RefinedRegion VARCHAR(255) NULL,
  Price DOUBLE DEFAULT 0,
  SalePrice DOUBLE DEFAULT 0,
  MemberPrice DOUBLE DEFAULT 0,
  Orderable INT DEFAULT 0,
  Taxable INT DEFAULT 0,
  SmallImage VARCHAR(255) NULL,
  MediumImage VARCHAR(255) NULL,
  LargeImage VARCHAR(255) NULL,
  Description TEXT NULL,
  ExternalUrl VARCHAR(255) NULL,
  Options TEXT NULL,
  Weight DOUBLE DEFAULT 0,
  Stock INT DEFAULT 0,
  Active INT DEFAULT 0,
  Sequence INT DEFAULT 0,
  VisitTime BIGINT DEFAULT 0,
  SoldCount INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL,
  OnlineDelivery INT DEFAULT 0,
  DownloadFile VARCHAR(255) NULL,
  Instruction TEXT NULL,
  ExpiredDays INT DEFAULT 0,
  Auction INT DEFAULT 0,
  CustomerID INT DEFAULT 0,
  StartTime BIGINT DEFAULT 0,
  EndTime BIGINT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ProductLayout (
  LayoutID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  SampleFile VARCHAR(255) NULL,
  ModifyDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ProductMemberPrice (
  PriceID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CustomerID INT DEFAULT 0,
  ProductID INT DEFAULT 0,
  Price DOUBLE DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Category (
  CategoryID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Description TEXT NULL,
  MemberID INT DEFAULT 0,
  Reference INT DEFAULT 0,
  LayoutID INT DEFAULT 0,
  BackColor VARCHAR(255) NULL,
  RowsPerPage INT DEFAULT 0,
  Sequence INT DEFAULT 0,
  Active INT DEFAULT 0,
  SortFieldName VARCHAR(255) NULL,
  SortOrder INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The special categories of the storefront (ProductWeb: new, hot, best-selling products, search results), found by their Reference
INSERT IGNORE INTO Category (CategoryID, Name, Reference, RowsPerPage, Active) VALUES (1, 'New Products', -10, 20, 1), (2, 'Hot Items', -11, 20, 1), (3, 'Best Sellers', -12, 20, 1), (4, 'Search Results', -13, 20, 1);

CREATE TABLE IF NOT EXISTS CategoryProductItem (
  ItemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CategoryID INT DEFAULT 0,
  ProductID INT DEFAULT 0,
  Name VARCHAR(255) NULL,
  Sequence INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Customer (
  CustomerID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  EMail VARCHAR(255) NULL,
  Password VARCHAR(255) NULL,
  CreditName VARCHAR(255) NULL,
  CreditType VARCHAR(255) NULL,
  CreditNo VARCHAR(255) NULL,
  CSid VARCHAR(255) NULL,
  ExpiredYear VARCHAR(255) NULL,
  ExpiredMonth VARCHAR(255) NULL,
  Yourname VARCHAR(255) NULL,
  Firstname VARCHAR(255) NULL,
  Lastname VARCHAR(255) NULL,
  CompanyName VARCHAR(255) NULL,
  Address VARCHAR(255) NULL,
  City VARCHAR(255) NULL,
  State VARCHAR(255) NULL,
  ZipCode VARCHAR(255) NULL,
  Country VARCHAR(255) NULL,
  Phone VARCHAR(255) NULL,
  Fax VARCHAR(255) NULL,
  Ship_Yourname VARCHAR(255) NULL,
  Ship_CompanyName VARCHAR(255) NULL,
  Ship_Address VARCHAR(255) NULL,
  Ship_City VARCHAR(255) NULL,
  Ship_State VARCHAR(255) NULL,
  Ship_ZipCode VARCHAR(255) NULL,
  Ship_Country VARCHAR(255) NULL,
  Ship_Phone VARCHAR(255) NULL,
  Subscribe INT DEFAULT 0,
  Member INT DEFAULT 0,
  Taxable INT DEFAULT 0,
  Option1 VARCHAR(255) NULL,
  Roles TEXT NULL,
  Photo VARCHAR(255) NULL,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MoneyPocket (
  PocketID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MemberID INT DEFAULT 0,
  Money DOUBLE DEFAULT 0,
  Type INT DEFAULT 0,
  ReferenceNo VARCHAR(255) NULL,
  CreditName VARCHAR(255) NULL,
  CreditType VARCHAR(255) NULL,
  CreditNo VARCHAR(255) NULL,
  Csid VARCHAR(255) NULL,
  ExpiredYear VARCHAR(255) NULL,
  ExpiredMonth VARCHAR(255) NULL,
  ExpiredDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MoneySpend (
  SpendID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MemberID INT DEFAULT 0,
  OrderNo VARCHAR(255) NULL,
  SubTotal DOUBLE DEFAULT 0,
  Discount DOUBLE DEFAULT 0,
  Tax DOUBLE DEFAULT 0,
  ShipFee DOUBLE DEFAULT 0,
  GrandTotal DOUBLE DEFAULT 0,
  Type VARCHAR(255) NULL,
  TransactCode VARCHAR(255) NULL,
  CreditName VARCHAR(255) NULL,
  CreditType VARCHAR(255) NULL,
  CreditNo VARCHAR(255) NULL,
  Csid VARCHAR(255) NULL,
  ExpiredYear VARCHAR(255) NULL,
  ExpiredMonth VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS OrderTransact (
  OrderID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  SubTotal DOUBLE DEFAULT 0,
  Discount DOUBLE DEFAULT 0,
  Tax DOUBLE DEFAULT 0,
  ShipFee DOUBLE DEFAULT 0,
  GrandTotal DOUBLE DEFAULT 0,
  OrderNo VARCHAR(255) NULL,
  Note TEXT NULL,
  Comment TEXT NULL,
  Coupon VARCHAR(255) NULL,
  DownloadIDs TEXT NULL,
  CreateDate VARCHAR(32) NULL,
  CustomerID INT DEFAULT 0,
  EMail VARCHAR(255) NULL,
  CreditName VARCHAR(255) NULL,
  CreditType VARCHAR(255) NULL,
  CreditNo VARCHAR(255) NULL,
  CSid VARCHAR(255) NULL,
  ExpiredYear VARCHAR(255) NULL,
  ExpiredMonth VARCHAR(255) NULL,
  Yourname VARCHAR(255) NULL,
  CompanyName VARCHAR(255) NULL,
  Address VARCHAR(255) NULL,
  City VARCHAR(255) NULL,
  State VARCHAR(255) NULL,
  ZipCode VARCHAR(255) NULL,
  Country VARCHAR(255) NULL,
  Phone VARCHAR(255) NULL,
  Ship_Yourname VARCHAR(255) NULL,
  Ship_CompanyName VARCHAR(255) NULL,
  Ship_Address VARCHAR(255) NULL,
  Ship_City VARCHAR(255) NULL,
  Ship_State VARCHAR(255) NULL,
  Ship_ZipCode VARCHAR(255) NULL,
  Ship_Country VARCHAR(255) NULL,
  Ship_Phone VARCHAR(255) NULL,
  ClientIP VARCHAR(255) NULL,
  ShipID INT DEFAULT 0,
  Vendor VARCHAR(255) NULL,
  Description TEXT NULL,
  PayStatus VARCHAR(255) NULL,
  ShipQty INT DEFAULT 0,
  ShipWeight DOUBLE DEFAULT 0,
  TrackNo VARCHAR(255) NULL,
  ShipDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS OrderItem (
  ItemID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  OrderID INT DEFAULT 0,
  ProductID INT DEFAULT 0,
  Quantity INT DEFAULT 0,
  Name VARCHAR(255) NULL,
  Code VARCHAR(255) NULL,
  Price DOUBLE DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ShopCartItem (
  ItemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ShopcartID VARCHAR(255) NULL,
  ProductID INT DEFAULT 0,
  Quantity INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL,
  Name VARCHAR(255) NULL,
  Code VARCHAR(255) NULL,
  Price DOUBLE DEFAULT 0,
  SalePrice DOUBLE DEFAULT 0,
  MemberPrice DOUBLE DEFAULT 0,
  Weight DOUBLE DEFAULT 0,
  Taxable INT DEFAULT 0,
  OnlineDelivery INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Coupon (
  CouponID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  IncID INT DEFAULT 0,
  DeliverTo VARCHAR(255) NULL,
  UsedBy VARCHAR(255) NULL,
  UsedCount INT DEFAULT 0,
  MaxCount INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS IncentivePlan (
  IncID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Type VARCHAR(255) NULL,
  Off DOUBLE DEFAULT 0,
  OverLimit DOUBLE DEFAULT 0,
  ApplyToID INT DEFAULT 0,
  ExpiredDate VARCHAR(32) NULL,
  Count INT DEFAULT 0,
  AutoDelivery INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL,
  Description TEXT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
INSERT IGNORE INTO IncentivePlan (IncID, Name, Type, Off, OverLimit, ApplyToID, ExpiredDate, Count, AutoDelivery) VALUES
  (1, 'Free Shipping', 'shipping', 0, 0, 0, '', 0, 0), (2, 'Rule1', 'discount', 0, 0, 0, '', 0, 0), (3, 'Member Shopping', 'member', 0, 0, 0, '', 0, 0);

CREATE TABLE IF NOT EXISTS ShipMethod (
  ShipID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Vendor VARCHAR(255) NULL,
  Description TEXT NULL,
  Charge DOUBLE DEFAULT 0,
  ModifyDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ShipVendor (
  VendorID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  TrackUrl VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
INSERT IGNORE INTO ShipVendor (VendorID, Name, TrackUrl) VALUES
  (1, 'UPS', 'http://wwwapps.ups.com/WebTracking/track?trackNums='), (2, 'FedEx', 'http://www.fedex.com/Tracking?tracknumbers='), (3, 'USPS', 'https://tools.usps.com/go/TrackConfirmAction?tLabels=');

CREATE TABLE IF NOT EXISTS ShipOption (
  ShipID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  OptionFlag INT DEFAULT 0,
  DefaultCharge DOUBLE DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
INSERT IGNORE INTO ShipOption (ShipID, Name, OptionFlag, DefaultCharge) VALUES (1, 'Using Standard Ship Methods', 1, 0);

-- The shipping option of the store, row 1 (ShipOption.getOptionInfo, ShipMethodBean.updateOption)
INSERT IGNORE INTO ShipOption (ShipID, Name, OptionFlag, DefaultCharge) VALUES (1, 'Using Standard Ship Methods', 1, 0);

CREATE TABLE IF NOT EXISTS ShipZone (
  ZoneID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  CoverZips TEXT NULL,
  Fees TEXT NULL,
  Charge DOUBLE DEFAULT 0,
  IncFlag INT DEFAULT 0,
  IncFee DOUBLE DEFAULT 0,
  IncDelta DOUBLE DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ShipArea (
  AreaID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CountyCode VARCHAR(255) NULL,
  County VARCHAR(255) NULL,
  State VARCHAR(255) NULL,
  Country VARCHAR(255) NULL,
  ZipCode VARCHAR(255) NULL,
  Weight DOUBLE DEFAULT 0,
  Fee DOUBLE DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS TaxRate (
  RateID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CountyCode VARCHAR(255) NULL,
  County VARCHAR(255) NULL,
  State VARCHAR(255) NULL,
  Country VARCHAR(255) NULL,
  Rate DOUBLE DEFAULT 0,
  ModifyDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Payment (
  PaymentID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Options TEXT NULL,
  GatewayName VARCHAR(255) NULL,
  Username VARCHAR(255) NULL,
  Password VARCHAR(255) NULL,
  Active INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
INSERT IGNORE INTO Payment (PaymentID, Name, Options, GatewayName, Username, Password, Active) VALUES
  (1, 'creditcard', '', 'Offline', '', '', 0), (2, 'paypal', '', '', '', '', 0), (3, 'check', '', '', '', '', 0);

CREATE TABLE IF NOT EXISTS PaymentGateway (
  CatewayID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  LoginInfo TEXT NULL,
  Description TEXT NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
INSERT IGNORE INTO PaymentGateway (CatewayID, Name, LoginInfo, Description) VALUES
  (1, 'Offline', '', 'The card numbers are kept with the orders and charged by hand.'), (2, 'Authorize.net', 'Login ID!Transaction Key', 'Authorize.net card gateway.'), (3, 'iTransact', 'Gateway ID', 'iTransact card gateway.');

CREATE TABLE IF NOT EXISTS PayPal (
  PaymentID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  OrderNo VARCHAR(255) NULL,
  item_name VARCHAR(255) NULL,
  item_number VARCHAR(255) NULL,
  business VARCHAR(255) NULL,
  payer_email VARCHAR(255) NULL,
  payer_id VARCHAR(255) NULL,
  receiver_id VARCHAR(255) NULL,
  mc_gross DOUBLE DEFAULT 0,
  payment_gross DOUBLE DEFAULT 0,
  mc_currency VARCHAR(255) NULL,
  payment_type VARCHAR(255) NULL,
  pending_reason VARCHAR(255) NULL,
  payment_date VARCHAR(255) NULL,
  mc_fee DOUBLE DEFAULT 0,
  payment_fee DOUBLE DEFAULT 0,
  payment_status VARCHAR(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PayPal2 (
  PaymentID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  txn_id VARCHAR(255) NULL,
  txn_type VARCHAR(255) NULL,
  invoice VARCHAR(255) NULL,
  item_name VARCHAR(255) NULL,
  item_number VARCHAR(255) NULL,
  business VARCHAR(255) NULL,
  payer_email VARCHAR(255) NULL,
  payer_id VARCHAR(255) NULL,
  first_name VARCHAR(255) NULL,
  last_name VARCHAR(255) NULL,
  receiver_id VARCHAR(255) NULL,
  receiver_email VARCHAR(255) NULL,
  payment_gross DOUBLE DEFAULT 0,
  mc_fee DOUBLE DEFAULT 0,
  mc_gross DOUBLE DEFAULT 0,
  tax DOUBLE DEFAULT 0,
  shipping DOUBLE DEFAULT 0,
  quantity INT DEFAULT 0,
  mc_currency VARCHAR(255) NULL,
  payment_fee DOUBLE DEFAULT 0,
  payment_type VARCHAR(255) NULL,
  payment_status VARCHAR(255) NULL,
  custom VARCHAR(255) NULL,
  subscr_id VARCHAR(255) NULL,
  mc_amount1 DOUBLE DEFAULT 0,
  amount1 DOUBLE DEFAULT 0,
  period1 VARCHAR(255) NULL,
  mc_amount2 DOUBLE DEFAULT 0,
  amount2 DOUBLE DEFAULT 0,
  period2 VARCHAR(255) NULL,
  mc_amount3 DOUBLE DEFAULT 0,
  amount3 DOUBLE DEFAULT 0,
  period3 VARCHAR(255) NULL,
  recurring INT DEFAULT 0,
  reattempt INT DEFAULT 0,
  recur_times INT DEFAULT 0,
  address_name VARCHAR(255) NULL,
  address_street VARCHAR(255) NULL,
  address_city VARCHAR(255) NULL,
  address_state VARCHAR(255) NULL,
  address_zip VARCHAR(255) NULL,
  address_country_code VARCHAR(255) NULL,
  address_status VARCHAR(255) NULL,
  submit_date VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Book (
  BookID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Description TEXT NULL,
  OwnerID INT DEFAULT 0,
  UserIDs TEXT NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS BookCategory (
  CateID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  BookID INT DEFAULT 0,
  ForeColor VARCHAR(255) NULL,
  Type INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS BookItem (
  ItemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  BookID INT DEFAULT 0,
  Name VARCHAR(255) NULL,
  Description TEXT NULL,
  CateID INT DEFAULT 0,
  Amount DOUBLE DEFAULT 0,
  Type INT DEFAULT 0,
  Who VARCHAR(255) NULL,
  Quantity INT DEFAULT 0,
  UsedCount INT DEFAULT 0,
  OccurDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS NewsLetter (
  NewslID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GroupID INT DEFAULT 0,
  EMail VARCHAR(255) NULL,
  Yourname VARCHAR(255) NULL,
  Subscribe INT DEFAULT 0,
  Note TEXT NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS NewsLetterGroup (
  GroupID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  SiteUrl VARCHAR(255) NULL,
  Description TEXT NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AutoResponse (
  AutoID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  FromEmail VARCHAR(255) NULL,
  ToEmail VARCHAR(255) NULL,
  EmailList TEXT NULL,
  MailListID INT DEFAULT 0,
  TypeFlag INT DEFAULT 0,
  StartDate VARCHAR(32) NULL,
  Active INT DEFAULT 0,
  Start INT DEFAULT 0,
  MaxSend INT DEFAULT 0,
  SuccessSend INT DEFAULT 0,
  FailureSend INT DEFAULT 0,
  Status INT DEFAULT 0,
  IntervalHour INT DEFAULT 0,
  JobType INT DEFAULT 0,
  SinceDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AutoResponseLetter (
  LetterID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  AutoID INT DEFAULT 0,
  Name VARCHAR(255) NULL,
  Subject VARCHAR(255) NULL,
  Content MEDIUMTEXT NULL,
  Day INT DEFAULT 0,
  AttachmentIds TEXT NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The mail templates of the member sites (database/Template: letters of the group Templates), made once
INSERT INTO AutoResponse (Name) SELECT 'Templates' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM AutoResponse WHERE Name='Templates');

INSERT INTO AutoResponseLetter (AutoID, Name, Subject, Content)
SELECT a.AutoID, t.Name, t.Subject, t.Content FROM AutoResponse a,
  (SELECT 'ShareFile' AS Name, 'A shared file' AS Subject, '<p>[$owner$] shares a file with you.</p><p>[$userinput$]</p><p>[$description$]</p><p>[$filesharelink$]</p>' AS Content
  UNION ALL SELECT 'SignUp-Welcome', 'Welcome', '<p>Welcome [$name$],</p><p>your account at [$siteurl$] is ready. Sign in with [$email$] and your password.</p>'
  UNION ALL SELECT 'AddNewAccount', 'Membership', '<p>Dear [$name$],</p><p>[$owner$] has you as a member of the web site at [$siteurl$]. Sign in there with [$email$], password [$password$].</p>') AS t
WHERE a.Name='Templates' AND NOT EXISTS (SELECT 1 FROM AutoResponseLetter l WHERE l.AutoID=a.AutoID AND l.Name=t.Name);

CREATE TABLE IF NOT EXISTS AutoResponseStatus (
  StatusID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  LetterID INT DEFAULT 0,
  RecipientID INT DEFAULT 0,
  Email VARCHAR(255) NULL,
  Type INT DEFAULT 0,
  Status INT DEFAULT 0,
  TryTimes INT DEFAULT 0,
  Accept INT DEFAULT 0,
  ReadCount INT DEFAULT 0,
  LatestReadTime VARCHAR(32) NULL,
  IPAddress VARCHAR(255) NULL,
  JoinIn INT DEFAULT 0,
  ClickTotal INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AutoResponseClick (
  ClickID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  StatusID INT DEFAULT 0,
  ClickCount INT DEFAULT 0,
  ClickUrl VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Advertise (
  AdsID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UserID INT DEFAULT 0,
  Slot VARCHAR(255) NULL,
  Title VARCHAR(255) NULL,
  Description TEXT NULL,
  Code VARCHAR(255) NULL,
  Category VARCHAR(255) NULL,
  Width INT DEFAULT 0,
  Height INT DEFAULT 0,
  Border INT DEFAULT 0,
  BorderColor VARCHAR(255) NULL,
  BorderStyle INT DEFAULT 0,
  BackColor VARCHAR(255) NULL,
  Orientation INT DEFAULT 0,
  ContentType INT DEFAULT 0,
  Filename VARCHAR(255) NULL,
  ContentUrl VARCHAR(255) NULL,
  LinkUrl VARCHAR(255) NULL,
  ShowWay INT DEFAULT 0,
  OnDevice INT DEFAULT 0,
  Available INT DEFAULT 0,
  StartTime VARCHAR(32) NULL,
  EndTime VARCHAR(32) NULL,
  ViewCount BIGINT DEFAULT 0,
  ClickCount BIGINT DEFAULT 0,
  RegionArea VARCHAR(255) NULL,
  Price DOUBLE DEFAULT 0,
  Active INT DEFAULT 0,
  Deleted INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AdsConfig (
  ConfigID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UserID INT DEFAULT 0,
  ImageRootUrl VARCHAR(255) NULL,
  Rotate INT DEFAULT 0,
  StartDate VARCHAR(32) NULL,
  EndDate VARCHAR(32) NULL,
  BudgetType INT DEFAULT 0,
  BudgetMax DOUBLE DEFAULT 0,
  TotalPoints DOUBLE DEFAULT 0,
  PointsPerAds DOUBLE DEFAULT 0,
  Rate DOUBLE DEFAULT 0,
  Enable INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS AdsProcess (
  ProcessID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  AdsID INT DEFAULT 0,
  UserID INT DEFAULT 0,
  Client VARCHAR(255) NULL,
  FromIP VARCHAR(255) NULL,
  Query TEXT NULL,
  Type INT DEFAULT 0,
  Status INT DEFAULT 0,
  Message TEXT NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS LiveChat (
  LiveID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CaseNo VARCHAR(255) NULL,
  FirstName VARCHAR(255) NULL,
  LastName VARCHAR(255) NULL,
  EMail VARCHAR(255) NULL,
  Account VARCHAR(255) NULL,
  Type VARCHAR(255) NULL,
  Question TEXT NULL,
  Content MEDIUMTEXT NULL,
  Talker VARCHAR(255) NULL,
  StartDate VARCHAR(32) NULL,
  FinishDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS LiveChatSetting (
  SetID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  BackColor VARCHAR(255) NULL,
  TitleText TEXT NULL,
  TitleColor VARCHAR(255) NULL,
  TitleFont VARCHAR(255) NULL,
  TitleSize INT DEFAULT 0,
  TitleBold INT DEFAULT 0,
  TitleItalic INT DEFAULT 0,
  ShowTime INT DEFAULT 0,
  ShowLeftArea INT DEFAULT 0,
  LogoImage VARCHAR(255) NULL,
  Description TEXT NULL,
  DescColor VARCHAR(255) NULL,
  DescFont VARCHAR(255) NULL,
  DescSize INT DEFAULT 0,
  DescBold INT DEFAULT 0,
  DescItalic INT DEFAULT 0,
  QuestionColor VARCHAR(255) NULL,
  QuestionFont VARCHAR(255) NULL,
  QuestionSize INT DEFAULT 0,
  QuestionBold INT DEFAULT 0,
  QuestionItalic INT DEFAULT 0,
  AnswerColor VARCHAR(255) NULL,
  AnswerFont VARCHAR(255) NULL,
  AnswerSize INT DEFAULT 0,
  AnswerBold INT DEFAULT 0,
  AnswerItalic INT DEFAULT 0,
  Welcome TEXT NULL,
  GoodBye TEXT NULL,
  Timeout INT DEFAULT 0,
  MaxSession INT DEFAULT 0,
  Language VARCHAR(255) NULL,
  Schedule INT DEFAULT 0,
  DayFrom VARCHAR(255) NULL,
  DayTo VARCHAR(255) NULL,
  TimeFrom VARCHAR(255) NULL,
  TimeTo VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Member (
  MemberID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  EMail VARCHAR(255) NULL,
  Password VARCHAR(255) NULL,
  FirstName VARCHAR(255) NULL,
  LastName VARCHAR(255) NULL,
  NickName VARCHAR(255) NULL,
  Company VARCHAR(255) NULL,
  Address1 VARCHAR(255) NULL,
  Address2 VARCHAR(255) NULL,
  City VARCHAR(255) NULL,
  State VARCHAR(255) NULL,
  Zip VARCHAR(255) NULL,
  Country VARCHAR(255) NULL,
  WorkPhone VARCHAR(255) NULL,
  HomePhone VARCHAR(255) NULL,
  Fax VARCHAR(255) NULL,
  CellPhone VARCHAR(255) NULL,
  Occupation VARCHAR(255) NULL,
  Type INT DEFAULT 0,
  ReferenceID INT DEFAULT 0,
  Gender INT DEFAULT 0,
  SecurityQuestion INT DEFAULT 0,
  Answer TEXT NULL,
  PhotoID INT DEFAULT 0,
  Slogan VARCHAR(255) NULL,
  SloganColor VARCHAR(255) NULL,
  SloganSize INT DEFAULT 0,
  SloganFont VARCHAR(255) NULL,
  SloganBkColor VARCHAR(255) NULL,
  SloganStyle INT DEFAULT 0,
  Status INT DEFAULT 0,
  Description TEXT NULL,
  ActionDate VARCHAR(32) NULL,
  MaxDiskspace INT DEFAULT 0,
  ExpiredDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL,
  Name VARCHAR(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Member2 (
  MemberID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  EMail VARCHAR(255) NULL,
  Password VARCHAR(255) NULL,
  MemberType VARCHAR(255) NULL,
  LastName VARCHAR(255) NULL,
  MiddleName VARCHAR(255) NULL,
  FirstName VARCHAR(255) NULL,
  Address VARCHAR(255) NULL,
  City VARCHAR(255) NULL,
  State VARCHAR(255) NULL,
  Zip VARCHAR(255) NULL,
  Country VARCHAR(255) NULL,
  HomePhone VARCHAR(255) NULL,
  HomeFax VARCHAR(255) NULL,
  HomeURL VARCHAR(255) NULL,
  Company VARCHAR(255) NULL,
  CompanyAddress VARCHAR(255) NULL,
  JobTitle VARCHAR(255) NULL,
  WorkPhone VARCHAR(255) NULL,
  WorkFax VARCHAR(255) NULL,
  WorkEMail VARCHAR(255) NULL,
  WorkURL VARCHAR(255) NULL,
  Education VARCHAR(255) NULL,
  Major VARCHAR(255) NULL,
  School VARCHAR(255) NULL,
  Experiences TEXT NULL,
  ExperiencesOther TEXT NULL,
  Specialty VARCHAR(255) NULL,
  Remarks TEXT NULL,
  CardName VARCHAR(255) NULL,
  CardType VARCHAR(255) NULL,
  CreditNo VARCHAR(255) NULL,
  CSid VARCHAR(255) NULL,
  ExpiredYear VARCHAR(255) NULL,
  ExpiredMonth VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MemberArea (
  AreaID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MemberAreaItem (
  ItemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  AreaID INT DEFAULT 0,
  PlanID INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MemberPlan (
  PlanID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MemberSetting (
  SetID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Content MEDIUMTEXT NULL,
  Flag INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The settings the members-only area reads (bean/MemberSettingBean, MemberBean), made once
INSERT INTO MemberSetting (Name, Content, Flag)
SELECT * FROM (SELECT 'loginurl' AS Name, '/ctr/admin/membership/login.jsp' AS Content, 0 AS Flag
  UNION ALL SELECT 'loginpage', '#FFFFFF<!!><h3>Member Login Area</h3>', 0
  UNION ALL SELECT 'firsturl', '', 0
  UNION ALL SELECT 'thankhtml', '<p>Thank you, [$FirstName$]. Log in with [$UserEmail$] at [$LoginURL$].</p>', 0
  UNION ALL SELECT 'thankemail', 'Your membership<!!>Dear [$FirstName$], thank you for joining. Log in with [$UserEmail$] at [$LoginURL$].', 0) AS t
WHERE NOT EXISTS (SELECT 1 FROM MemberSetting);

CREATE TABLE IF NOT EXISTS Membership (
  MembershipID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MemberID INT DEFAULT 0,
  JoinType INT DEFAULT 0,
  Terms INT DEFAULT 0,
  Price DOUBLE DEFAULT 0,
  VendorName VARCHAR(255) NULL,
  Account VARCHAR(255) NULL,
  Password VARCHAR(255) NULL,
  Options TEXT NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MemberPaypal (
  PaymentID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MemberID INT DEFAULT 0,
  PayerID INT DEFAULT 0,
  txn_id VARCHAR(255) NULL,
  txn_type VARCHAR(255) NULL,
  invoice VARCHAR(255) NULL,
  item_name VARCHAR(255) NULL,
  item_number VARCHAR(255) NULL,
  business VARCHAR(255) NULL,
  payer_email VARCHAR(255) NULL,
  payer_id VARCHAR(255) NULL,
  first_name VARCHAR(255) NULL,
  last_name VARCHAR(255) NULL,
  receiver_id VARCHAR(255) NULL,
  receiver_email VARCHAR(255) NULL,
  payment_gross DOUBLE DEFAULT 0,
  mc_fee DOUBLE DEFAULT 0,
  mc_gross DOUBLE DEFAULT 0,
  tax DOUBLE DEFAULT 0,
  shipping DOUBLE DEFAULT 0,
  quantity INT DEFAULT 0,
  mc_currency VARCHAR(255) NULL,
  payment_fee DOUBLE DEFAULT 0,
  payment_type VARCHAR(255) NULL,
  payment_status VARCHAR(255) NULL,
  custom VARCHAR(255) NULL,
  subscr_id VARCHAR(255) NULL,
  mc_amount1 DOUBLE DEFAULT 0,
  amount1 DOUBLE DEFAULT 0,
  period1 VARCHAR(255) NULL,
  mc_amount2 DOUBLE DEFAULT 0,
  amount2 DOUBLE DEFAULT 0,
  period2 VARCHAR(255) NULL,
  mc_amount3 DOUBLE DEFAULT 0,
  amount3 DOUBLE DEFAULT 0,
  period3 VARCHAR(255) NULL,
  recurring INT DEFAULT 0,
  reattempt INT DEFAULT 0,
  recur_times INT DEFAULT 0,
  submit_date VARCHAR(255) NULL,
  address_name VARCHAR(255) NULL,
  address_street VARCHAR(255) NULL,
  address_city VARCHAR(255) NULL,
  address_state VARCHAR(255) NULL,
  address_zip VARCHAR(255) NULL,
  address_country_code VARCHAR(255) NULL,
  address_status VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Relationship (
  RelationID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  OwnerID INT DEFAULT 0,
  MemberID INT DEFAULT 0,
  Type INT DEFAULT 0,
  ExpiredDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Message (
  MessageID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  SenderID INT DEFAULT 0,
  ReceiverID INT DEFAULT 0,
  ReferenceID INT DEFAULT 0,
  ProductID INT DEFAULT 0,
  OwnerStatus INT DEFAULT 0,
  Type INT DEFAULT 0,
  Subject VARCHAR(255) NULL,
  Content MEDIUMTEXT NULL,
  ReadFlag INT DEFAULT 0,
  ActionDate VARCHAR(32) NULL,
  ViewCount BIGINT DEFAULT 0,
  Keywords TEXT NULL,
  CategoryIDs TEXT NULL,
  BriefDesc TEXT NULL,
  PurchaseType INT DEFAULT 0,
  ContactWay INT DEFAULT 0,
  CurrencyUnit VARCHAR(255) NULL,
  PriceFrom DOUBLE DEFAULT 0,
  PriceTo DOUBLE DEFAULT 0,
  MinQuantity INT DEFAULT 0,
  QuantityUnit VARCHAR(255) NULL,
  CertRequire VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MessageTag (
  TagID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  MemberID INT DEFAULT 0,
  KeyID INT DEFAULT 0,
  TableType INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS OnlineMessage (
  MessageID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MemberID INT DEFAULT 0,
  PageID INT DEFAULT 0,
  ReferenceID INT DEFAULT 0,
  Type INT DEFAULT 0,
  Category VARCHAR(255) NULL,
  AuthorName VARCHAR(255) NULL,
  EMail VARCHAR(255) NULL,
  SenderID INT DEFAULT 0,
  SenderWebUrl VARCHAR(255) NULL,
  Title VARCHAR(255) NULL,
  Content MEDIUMTEXT NULL,
  Url VARCHAR(255) NULL,
  AccessMode INT DEFAULT 0,
  ViewCount INT DEFAULT 0,
  VoteCount INT DEFAULT 0,
  Active INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS OnlineProcess (
  ProcessID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  EMail VARCHAR(255) NULL,
  Password VARCHAR(255) NULL,
  SerialNo VARCHAR(255) NULL,
  IPAddress VARCHAR(255) NULL,
  LoginDate VARCHAR(32) NULL,
  LiveUpdateDate VARCHAR(32) NULL,
  LogoutDate VARCHAR(32) NULL,
  ExpiredDate VARCHAR(32) NULL,
  OrderID INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS WebPage (
  PageID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MemberID INT DEFAULT 0,
  Name VARCHAR(255) NULL,
  Title VARCHAR(255) NULL,
  Content MEDIUMTEXT NULL,
  LinkUrl VARCHAR(255) NULL,
  UploadFileID INT DEFAULT 0,
  EmbedCode TEXT NULL,
  FileStorage VARCHAR(255) NULL,
  CategoryID INT DEFAULT 0,
  Attributes TEXT NULL,
  Width INT DEFAULT 0,
  Height INT DEFAULT 0,
  Type INT DEFAULT 0,
  Style INT DEFAULT 0,
  ShowWay INT DEFAULT 0,
  Place INT DEFAULT 0,
  UseFrame INT DEFAULT 0,
  AccessMode INT DEFAULT 0,
  ShowMenuLink INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PageSequence (
  SequenceID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MemberID INT DEFAULT 0,
  PageID INT DEFAULT 0,
  Place INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PageHit (
  HitID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Hits INT DEFAULT 0,
  Type INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS FileStorage (
  FileID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Filename VARCHAR(255) NULL,
  Title VARCHAR(255) NULL,
  Description TEXT NULL,
  Width INT DEFAULT 0,
  Height INT DEFAULT 0,
  MineType VARCHAR(255) NULL,
  ContentSize BIGINT DEFAULT 0,
  MemberID INT DEFAULT 0,
  Location VARCHAR(255) NULL,
  KeyID INT DEFAULT 0,
  TableType INT DEFAULT 0,
  AccessMode INT DEFAULT 0,
  DownloadCount INT DEFAULT 0,
  LastAccessDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ShareAccess (
  ShareID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MemberID INT DEFAULT 0,
  Type INT DEFAULT 0,
  Title VARCHAR(255) NULL,
  Data TEXT NULL,
  KeyId INT DEFAULT 0,
  AccessMode INT DEFAULT 0,
  UnlockCode VARCHAR(255) NULL,
  Status INT DEFAULT 0,
  ExpireDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS UploadFile (
  FileID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Type INT DEFAULT 0,
  Name VARCHAR(255) NULL,
  Folder VARCHAR(255) NULL,
  MineType VARCHAR(255) NULL,
  Width INT DEFAULT 0,
  Height INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Download (
  DownloadID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  OrderNo VARCHAR(255) NULL,
  ProductID INT DEFAULT 0,
  OwnerID INT DEFAULT 0,
  TableName VARCHAR(255) NULL,
  Count INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PropertyArchive (
  ArchiveID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MemberID INT DEFAULT 0,
  OrderNo VARCHAR(255) NULL,
  ClientIp VARCHAR(255) NULL,
  HouseNo VARCHAR(255) NULL,
  PreDir VARCHAR(255) NULL,
  StreetName VARCHAR(255) NULL,
  PostDir VARCHAR(255) NULL,
  Suffix VARCHAR(255) NULL,
  UnitNo VARCHAR(255) NULL,
  LastName VARCHAR(255) NULL,
  FirstName VARCHAR(255) NULL,
  APN VARCHAR(255) NULL,
  City VARCHAR(255) NULL,
  State VARCHAR(255) NULL,
  Zip VARCHAR(255) NULL,
  Zip4 VARCHAR(255) NULL,
  CountyFip VARCHAR(255) NULL,
  Reports TEXT NULL,
  Prices TEXT NULL,
  TotalCharge DOUBLE DEFAULT 0,
  Filename VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ExamSection (
  SectionID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Description TEXT NULL,
  ShowPos INT DEFAULT 0,
  BackColor VARCHAR(255) NULL,
  BackImage VARCHAR(255) NULL,
  Random INT DEFAULT 0,
  MaxNum INT DEFAULT 0,
  MaxTime INT DEFAULT 0,
  GradeRanges TEXT NULL,
  Active INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ExamPassage (
  PassageID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  SectionID INT DEFAULT 0,
  Content MEDIUMTEXT NULL,
  Cols INT DEFAULT 0,
  Items INT DEFAULT 0,
  Lable INT DEFAULT 0,
  ForeColor VARCHAR(255) NULL,
  BackColor VARCHAR(255) NULL,
  Random INT DEFAULT 0,
  MaxNum INT DEFAULT 0,
  Active INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ExamQuestion (
  QuestionID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  PassageID INT DEFAULT 0,
  Score INT DEFAULT 0,
  ChoiceID INT DEFAULT 0,
  Content MEDIUMTEXT NULL,
  Guide TEXT NULL,
  ForeColor VARCHAR(255) NULL,
  Font VARCHAR(255) NULL,
  Size INT DEFAULT 0,
  Active INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ExamChoice (
  ChoiceID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  RightChoice INT DEFAULT 0,
  Content MEDIUMTEXT NULL,
  Solution TEXT NULL,
  QuestionID INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ExamSession (
  SessionID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  StudentNo VARCHAR(255) NULL,
  SectionID INT DEFAULT 0,
  Bookmark VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL,
  ModifyDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ExamResult (
  ResultID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ChoiceID INT DEFAULT 0,
  QuestionID INT DEFAULT 0,
  SessionID INT DEFAULT 0,
  ChoiceReason VARCHAR(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ApoGeneral (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CustomerID INT DEFAULT 0,
  LastName VARCHAR(255) NULL,
  MiddleName VARCHAR(255) NULL,
  FirstName VARCHAR(255) NULL,
  Gender INT DEFAULT 0,
  BirthDay VARCHAR(255) NULL,
  Ethnicity INT DEFAULT 0,
  EthnicOther VARCHAR(255) NULL,
  MemberID VARCHAR(255) NULL,
  Address VARCHAR(255) NULL,
  City VARCHAR(255) NULL,
  State VARCHAR(255) NULL,
  Zip VARCHAR(255) NULL,
  Country VARCHAR(255) NULL,
  Phone VARCHAR(255) NULL,
  EMail VARCHAR(255) NULL,
  DateCollect VARCHAR(255) NULL,
  SampleReceive INT DEFAULT 0,
  HolderDOB VARCHAR(255) NULL,
  MedicareNo VARCHAR(255) NULL,
  MedicareState VARCHAR(255) NULL,
  MedicareCard VARCHAR(255) NULL,
  PolicyName VARCHAR(255) NULL,
  Recipient VARCHAR(255) NULL,
  HolderPhone VARCHAR(255) NULL,
  Volume VARCHAR(255) NULL,
  GroupNo VARCHAR(255) NULL,
  ProviderNpi VARCHAR(255) NULL,
  InsuranceCard VARCHAR(255) NULL,
  InsureanceCo VARCHAR(255) NULL,
  InsName VARCHAR(255) NULL,
  InsContact VARCHAR(255) NULL,
  Institution VARCHAR(255) NULL,
  CreditName VARCHAR(255) NULL,
  CreditType VARCHAR(255) NULL,
  CreditNo VARCHAR(255) NULL,
  CSid VARCHAR(255) NULL,
  ExpireYear VARCHAR(255) NULL,
  ExpireMonth VARCHAR(255) NULL,
  PayWay INT DEFAULT 0,
  PayDetail TEXT NULL,
  TotalPay DOUBLE DEFAULT 0,
  TotalCharge DOUBLE DEFAULT 0,
  Shipping DOUBLE DEFAULT 0,
  Tax DOUBLE DEFAULT 0,
  ReportMethod INT DEFAULT 0,
  SampleType INT DEFAULT 0,
  BillType INT DEFAULT 0,
  Narrow INT DEFAULT 0,
  Transfusion INT DEFAULT 0,
  FamilypRegnant INT DEFAULT 0,
  PatientSign VARCHAR(255) NULL,
  SignDate VARCHAR(32) NULL,
  PatientSign2 VARCHAR(255) NULL,
  SignDate2 VARCHAR(255) NULL,
  Phy_Name VARCHAR(255) NULL,
  Phy_Address VARCHAR(255) NULL,
  Phy_City VARCHAR(255) NULL,
  Phy_State VARCHAR(255) NULL,
  Phy_Zip VARCHAR(255) NULL,
  Phy_Phone VARCHAR(255) NULL,
  Phy_Fax VARCHAR(255) NULL,
  Phy_Email VARCHAR(255) NULL,
  Phy_Sign VARCHAR(255) NULL,
  Phy_SignDate VARCHAR(32) NULL,
  TestType INT DEFAULT 0,
  Specialty INT DEFAULT 0,
  Comprehensive INT DEFAULT 0,
  Cardiovascular INT DEFAULT 0,
  Cardiomyopathy INT DEFAULT 0,
  Arrhythmia INT DEFAULT 0,
  Aortopathy INT DEFAULT 0,
  OtherOption INT DEFAULT 0,
  Pharmacogenomics INT DEFAULT 0,
  Ophthalmology INT DEFAULT 0,
  Other INT DEFAULT 0,
  Indications TEXT NULL,
  CancerPanel INT DEFAULT 0,
  DrugSensitivity INT DEFAULT 0,
  OtherRisk INT DEFAULT 0,
  Status INT DEFAULT 0,
  Description TEXT NULL,
  UserID INT DEFAULT 0,
  ReportFiles TEXT NULL,
  RequestCode VARCHAR(255) NULL,
  RequestType INT DEFAULT 0,
  LetterType INT DEFAULT 0,
  DocFiles TEXT NULL,
  PreAuth INT DEFAULT 0,
  PreAuthEmail VARCHAR(255) NULL,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL,
  CardFilename TEXT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ApoCancer (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GeneralID INT DEFAULT 0,
  Cancerhistory INT DEFAULT 0,
  BreastCheck INT DEFAULT 0,
  Breastage VARCHAR(255) NULL,
  BreastNegative INT DEFAULT 0,
  Breast2nd INT DEFAULT 0,
  Ethnicity INT DEFAULT 0,
  BreastCode VARCHAR(255) NULL,
  ColorectCheck INT DEFAULT 0,
  ColorectAge VARCHAR(255) NULL,
  ColorectPolyps INT DEFAULT 0,
  ColorectResult INT DEFAULT 0,
  ColorectLynch INT DEFAULT 0,
  ColorectCode VARCHAR(255) NULL,
  EndometCheck INT DEFAULT 0,
  EndometAge VARCHAR(255) NULL,
  EndometCode VARCHAR(255) NULL,
  OvarianCheck INT DEFAULT 0,
  OvarianAge VARCHAR(255) NULL,
  OvarianCode VARCHAR(255) NULL,
  PancreatCheck INT DEFAULT 0,
  PancreatAge VARCHAR(255) NULL,
  PancreatCode VARCHAR(255) NULL,
  ProstateCheck INT DEFAULT 0,
  ProstateAge VARCHAR(255) NULL,
  GleasonScore INT DEFAULT 0,
  ProstateCode VARCHAR(255) NULL,
  OtherCheck INT DEFAULT 0,
  OtherAge VARCHAR(255) NULL,
  OtherCode VARCHAR(255) NULL,
  OtherMore TEXT NULL,
  Medication TEXT NULL,
  MedOther VARCHAR(255) NULL,
  IcdCode VARCHAR(255) NULL,
  IcdOther VARCHAR(255) NULL,
  CardDiagnosis VARCHAR(255) NULL,
  CardiOther VARCHAR(255) NULL,
  ParentRelated INT DEFAULT 0,
  OphDiagnosis VARCHAR(255) NULL,
  OphFamily VARCHAR(255) NULL,
  OthDiagnosis VARCHAR(255) NULL,
  OthFamily VARCHAR(255) NULL,
  ClinicalFor INT DEFAULT 0,
  TypeUsed VARCHAR(255) NULL,
  WeekTreat VARCHAR(255) NULL,
  Test1 VARCHAR(255) NULL,
  Result1 VARCHAR(255) NULL,
  Test2 VARCHAR(255) NULL,
  Result2 VARCHAR(255) NULL,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ApoCardiology (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GeneralID INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ApoConsent (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GeneralID INT DEFAULT 0,
  Specimens INT DEFAULT 0,
  PatientName VARCHAR(255) NULL,
  PatientSign VARCHAR(255) NULL,
  SignDate VARCHAR(32) NULL,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ApoHistory (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GeneralID INT DEFAULT 0,
  Relationship VARCHAR(255) NULL,
  Initial VARCHAR(255) NULL,
  ParentSide VARCHAR(255) NULL,
  CancerType VARCHAR(255) NULL,
  OtherType VARCHAR(255) NULL,
  DiagnosisAge VARCHAR(255) NULL,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ApoOphthalmology (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GeneralID INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ApoOther (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GeneralID INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ApoPGx (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GeneralID INT DEFAULT 0,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ApoResult (
  ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GeneralID INT DEFAULT 0,
  Type INT DEFAULT 0,
  Title VARCHAR(255) NULL,
  Description TEXT NULL,
  ModifyDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunityOptOut (
  OutID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  AutoID INT DEFAULT 0,
  Email VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunityPayPal (
  PaymentID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UserID INT DEFAULT 0,
  txn_id VARCHAR(255) NULL,
  txn_type VARCHAR(255) NULL,
  item_name VARCHAR(255) NULL,
  payer_email VARCHAR(255) NULL,
  mc_gross DOUBLE DEFAULT 0,
  mc_currency VARCHAR(255) NULL,
  payment_status VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunityProxyClient (
  ClientID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ServerID INT DEFAULT 0,
  UserID INT DEFAULT 0,
  ClientIP VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunityProxyServer (
  ServerID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Host VARCHAR(255) NULL,
  Port INT DEFAULT 0,
  Active INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunityQuota (
  QuotaID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UserID INT DEFAULT 0,
  Quantity BIGINT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunitySite (
  SiteID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Name VARCHAR(255) NULL,
  Title VARCHAR(255) NULL,
  Email VARCHAR(255) NULL,
  Description TEXT NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunityStorage (
  StoreID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UserID INT DEFAULT 0,
  Quantity BIGINT DEFAULT 0,
  TotalCharge DOUBLE DEFAULT 0,
  PayStatus INT DEFAULT 0,
  ExpiredDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunitySubdomain (
  SubID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UserID INT DEFAULT 0,
  Name VARCHAR(255) NULL,
  CName VARCHAR(255) NULL,
  EMail VARCHAR(255) NULL,
  PayStatus INT DEFAULT 0,
  ServicePlan INT DEFAULT 0,
  TotalCharge DOUBLE DEFAULT 0,
  ExpiredDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunitySubsite (
  SiteID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UserID INT DEFAULT 0,
  Domain VARCHAR(255) NULL,
  Feature VARCHAR(255) NULL,
  MD5 VARCHAR(255) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunityUsage (
  UsageID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UserID INT DEFAULT 0,
  UsageType INT DEFAULT 0,
  IPAddress VARCHAR(255) NULL,
  LoginDate VARCHAR(32) NULL,
  LogoutDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunityUser (
  UserID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  RefID INT DEFAULT 0,
  UserCode VARCHAR(255) NULL,
  Email VARCHAR(255) NULL,
  FirstName VARCHAR(255) NULL,
  LastName VARCHAR(255) NULL,
  NickName VARCHAR(255) NULL,
  Status INT DEFAULT 0,
  ExpiredDate VARCHAR(32) NULL,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS CommunityWebsite (
  SiteID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UserID INT DEFAULT 0,
  Title VARCHAR(255) NULL,
  Url VARCHAR(255) NULL,
  Description TEXT NULL,
  Active INT DEFAULT 0,
  CreateDate VARCHAR(32) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;