create table if not exists oauth_access_token (
    token_id varchar(256),
    token longvarbinary,
    authentication_id varchar(256) primary key,
    user_name varchar(256),
    client_id varchar(256),
    authentication longvarbinary,
    refresh_token varchar(256)
);

create table if not exists oauth_refresh_token (
    token_id varchar(256),
    token longvarbinary,
    authentication longvarbinary
);
